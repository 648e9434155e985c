/*
 * Shows the basket totals as one label/value row per total in a footer layout. updateView reads
 * the totals from MCBasketManager and rebuilds the rows only when their count or labels differ
 * from the last set. Otherwise it just rewrites the values. The row whose label equals the
 * "TotalKey" setting uses the main total layout, and every other row uses the secondary one.
 */
package com.oblaria.android.basket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.checkout.model.BasketResponse;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class BasketFooterFragment extends Fragment {

    private static final String TAG = BasketFooterFragment.class.getSimpleName();

    private ViewGroup totalsLayout;
    private ArrayList<BasketResponse.Total> totals = new ArrayList<>();
    /**
     * Value TextViews kept at the same indexes as totals, so updateViews can pair them by
     * position.
     */
    private ArrayList<TextView> totalsViews = new ArrayList<>();
    private String totalKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not resolved
        // against the container.
        View root = inflater.inflate(R.layout.layout_basket_footer, null);
        totalsLayout = (ViewGroup) root.findViewById(R.id.footer_total_layout);

        totalKey = SettingsManager.getInstance().getString("TotalKey");
        return root;
    }

    public void updateView() {
        // Skipped when the fragment is not attached, because totalsLayout and getActivity() would
        // not be usable then.
        if (isAdded()) {
            ArrayList<BasketResponse.Total> newTotals = MCBasketManager.INSTANCE.getTotals();

            // Must run before totals is replaced, since the comparison is against the previous
            // totals.
            boolean rebuild = isTotalsChanged(newTotals);

            // Copies the manager's list so later comparisons use this snapshot rather than a list
            // the manager may change.
            totals = new ArrayList<>(newTotals);

            if (rebuild) {
                rebuildViews();
            }
            updateViews();
        }
    }

    private void rebuildViews() {
        totalsLayout.removeAllViews();
        totalsViews.clear();
        View totalView;

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (int i = 0; i < totals.size(); i++) {
            BasketResponse.Total total = totals.get(i);

            // totalKey is on the left, so a null label takes the secondary layout instead of
            // throwing.
            if (totalKey.equals(total.getLabel())) {
                totalView = inflater.inflate(R.layout.layout_basket_footer_row_total, totalsLayout, false);
            } else {
                totalView = inflater.inflate(R.layout.layout_basket_footer_row_total_secondary, totalsLayout, false);
            }

            TextView totalLabel = (TextView) totalView.findViewById(R.id.total_label);
            totalLabel.setText(total.getLabel());

            TextView totalValue = (TextView) totalView.findViewById(R.id.total_value);

            totalsLayout.addView(totalView);
            // Same index as the total, which keeps totalsViews aligned with totals.
            totalsViews.add(i, totalValue);
        }
    }

    private boolean isTotalsChanged(ArrayList<BasketResponse.Total> newTotals) {
        boolean rebuild = false;
        // Different sizes always mean a rebuild. With equal sizes, labels are compared pair by
        // pair: [Subtotal, Delivery] against [Subtotal, Discount] rebuilds, while identical labels
        // with new values do not.
        if (totals.size() != newTotals.size()) {
            rebuild = true;
        } else {
            for (int i = 0; i < newTotals.size(); i++) {
                if (!newTotals.get(i).getLabel().equals(totals.get(i).getLabel())) {
                    rebuild = true;
                    break;
                }
            }
        }
        return rebuild;
    }

    private void updateViews() {
        for (int i = 0; i < totals.size(); i++) {
            BasketResponse.Total total = totals.get(i);
            TextView totalValue = totalsViews.get(i);
            totalValue.setText(total.getValue());
        }
    }
}
