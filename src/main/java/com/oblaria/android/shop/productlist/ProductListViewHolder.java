/*
 * Caches the child views of one product list row and sizes its image carousel to a third of the
 * screen width by a third of the activity's content height. ProductListAdapter builds one per
 * inflated row and passes itself, so the constructor can reach the fragment's activity.
 */
package com.oblaria.android.shop.productlist;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.utils.LozengeView;
import com.oblaria.android.utils.StarRatingBar;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

class ProductListViewHolder {
    MCImageCarousel mcImageCarousel;
    TextView productName;
    StarRatingBar ratingBar;
    TextView priceNowTextView;
    TextView priceWasTextView;
    TextView savingTextView;
    LozengeView lozenge;

    /**
     * The adapter's fragment must be attached to a ProductListActivity, since getActivity is cast
     * to read the content height.
     */
    ProductListViewHolder(ProductListAdapter adapter, View convertView) {
        /* Views of the list row are looked up once here and kept for reuse */

        //Product image
        mcImageCarousel = (MCImageCarousel) convertView.findViewById(R.id.products_image_carousel);

        //Product name
        productName = (TextView) convertView.findViewById(R.id.listproductnametv);

        //Stars to display the rating of a product
        ratingBar = (StarRatingBar) convertView.findViewById(R.id.listproductratingbar);

        //Product price
        priceNowTextView = (TextView) convertView.findViewById(R.id.listproductpricenowtv);
        savingTextView = (TextView) convertView.findViewById(R.id.listproductpricesavingtv);
        priceWasTextView = (TextView) convertView.findViewById(R.id.listproductpricewastv);

        //Product promo icon
        lozenge = (LozengeView) convertView.findViewById(R.id.list_product_promo);
        // Adds the strike-through flag to the former price while keeping its other paint flags.
        priceWasTextView.setPaintFlags(priceWasTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //set image view dimensions
        int containerHeight  = ((ProductListActivity) adapter.fragment.getActivity()).getContentHeight();
        // Integer division: a screen width of 1080 and a content height of 1500 give a carousel of
        // 360 by 500.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SettingsManager.getInstance().getScreenWidth()/3, containerHeight/3);
        mcImageCarousel.setLayoutParams(params);

    }
}
