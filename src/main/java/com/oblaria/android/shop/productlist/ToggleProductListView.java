/*
 * Click handler shared by the three style toggles; it tells them apart by view id, logs the chosen
 * style to Morelytics and asks the activity to commit the matching fragment.
 */
package com.oblaria.android.shop.productlist;

import android.view.View;

import com.oblaria.android.R;
import com.cyrolor.morelyticssdk.Morelytics;

/**
 * ToggleProductListView
 * <p>
 * Click handler for the list type toggle image views.
 */

class ToggleProductListView implements View.OnClickListener {
    final ProductListActivity activity;

    ToggleProductListView(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored, so a new toggle needs its own case.
        switch (view.getId()) {
            case R.id.rc_header_toggle_grid_simple:
                Morelytics.trackEntry(ProductListActivity.TAG, "productListType", "simple_grid");
                activity.commitSimpleGridFragment();
                break;
            case R.id.fragment_plp_header_toggle_image_linearlayout:
                Morelytics.trackEntry(ProductListActivity.TAG, "productListType", "grid");
                activity.commitGridFragment();
                break;
            case R.id.fragment_plp_header_toggle_imageview:
                Morelytics.trackEntry(ProductListActivity.TAG, "productListType", "list");
                activity.commitListFragment();
                break;
        }
    }
}
