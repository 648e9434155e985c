/*
 * List-based basket screen that shows items through OldBasketAdapter and puts a
 * BasketFooterFragment below them for the totals. refreshView is the entry point after basket
 * changes. It redraws the list, shows the footer only when the basket has items, passes on the
 * applied promotions when they change, and updates the footer totals.
 */
package com.oblaria.android.basket;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.basket.interfaces.BasketAdapterInterface;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class BasketListFragment extends ListFragment {

    private BasketFooterFragment basketFooter;
    private OldBasketAdapter adapter;
    private View footer;
    private ArrayList<String> appliedPromotions = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_basket_list_fragment, container, false);

        basketFooter = new BasketFooterFragment();
        // The footer is a child fragment placed in basket_footer_layout and kept hidden until
        // refreshView sees a non-zero quantity.
        getChildFragmentManager().beginTransaction().add(R.id.basket_footer_layout, basketFooter).commit();
        footer = root.findViewById(R.id.basket_footer_layout);
        footer.setVisibility(View.GONE);

        // The host activity must implement BasketAdapterInterface, or this cast throws
        // ClassCastException.
        adapter = new OldBasketAdapter((BasketAdapterInterface) getActivity());
        setListAdapter(adapter);

        TextView noItemsMessage = (TextView) root.findViewById(R.id.screen_density);
        noItemsMessage.setText(SettingsManager.getInstance().getString("BasketNoItemsMessage"));

        return root;
    }

    public void refreshView() {
        if (isAdded()) {
            adapter.notifyDataSetChanged();
            footer.setVisibility(MCBasketManager.INSTANCE.getQuantity() == 0 ? View.GONE : View.VISIBLE);

            ArrayList<String> newPromotions = MCBasketManager.INSTANCE.getAppliedPromotions();
            // Promotions go to the adapter only when they differ, and a copy is kept so the next
            // comparison uses this snapshot.
            if (isPromoChanged(newPromotions)) {
                appliedPromotions = new ArrayList<>(newPromotions);
                adapter.setPromotions(appliedPromotions);
            }

            // Setting the adapter again resets the list, so its saved state is restored afterwards
            // to keep the scroll position.
            Parcelable state = getListView().onSaveInstanceState();
            setListAdapter(adapter);
            getListView().onRestoreInstanceState(state);

            basketFooter.updateView();
        }
    }

    private boolean isPromoChanged(ArrayList<String> newPromotions) {
        // Compares by size, then element by element in order, so the same promotions in a
        // different order count as a change.
        if (newPromotions.size() != appliedPromotions.size()) {
            return true;
        } else {
            for (int i = 0; i < newPromotions.size(); i++) {
                if (!appliedPromotions.get(i).equals(newPromotions.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
