package com.oblaria.android.shop.wishlist;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.shop.productlist.MCImageCarousel;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

import java.util.ArrayList;

/**
 * List adapter showing the products of the wish list
 */
public class WishListManagerListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private int rowId;

    private ArrayList<SavedProduct> products;
    FragmentActivity context;
    ListFragment fragment;

    /**
     * WishListManagerListAdapter Constructor
     */
    public WishListManagerListAdapter(ListFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowId = R.layout.wishlist_row;
        // Keeps the manager's live list, not a copy, so removals through the manager show here
        // too.
        this.products = WishListManager.INSTANCE.getProducts();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public SavedProduct getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when an earlier item is removed.
        return position;
    }

    static class ViewHolder {
        TextView productName;
        MCImageCarousel mcImageCarousel;
        Button removeButton;
    }

    /**
     * Method called when you get your view adapter. Returns the view of an element in the list
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SavedProduct product = getItem(position);
        ViewHolder mVH;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            mVH = new ViewHolder();

            // Get the view element
            convertView = layoutInflater.inflate(rowId, parent, false);

            mVH.productName = (TextView) convertView.findViewById(R.id.prod_name);
            mVH.mcImageCarousel = (MCImageCarousel) convertView.findViewById(R.id.image_carousel);
            mVH.removeButton = (Button) convertView.findViewById(R.id.button_remove);

            convertView.setTag(mVH);
        } else {
            mVH = (ViewHolder) convertView.getTag();
        }

        // Set the remove button functionality
        mVH.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll state is saved before the adapter is replaced and restored after, so the
                // list doesn't jump to the top.
                Parcelable state = fragment.getListView().onSaveInstanceState();
                WishListManager.INSTANCE.removeProduct(position);
                fragment.setListAdapter(new WishListManagerListAdapter(fragment));
                // Assumes the hosting fragment is a WishListFragment; any other ListFragment
                // throws ClassCastException.
                WishListFragment fragment1 = (WishListFragment) fragment;
                // This adapter shares the live list, so getCount already reflects the removal.
                fragment1.setCountTextView(R.id.header_count_tv, getCount());
                fragment1.refresh();
                fragment.getListView().onRestoreInstanceState(state);
            }
        });

        // Set name
        mVH.productName.setText(product.getTitle());
        mVH.mcImageCarousel.setImageUrls("NN4MMC::GOTO_PRODUCT::" + product.getMasterID(), product.getImages());

        /**
         * Set click listener for selected element to go to the Product details page
         */
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Use NN4M Action Manager to process custom action for opening the product page
                String customAction = "NN4MMC::GOTO_PRODUCT::";
                // The item is looked up when clicked, using the position captured at bind time.
                customAction += getItem(position).getProdID();
                NNActionManager.INSTANCE.processAction(customAction, context);
            }
        });

        return convertView;
    }

}
