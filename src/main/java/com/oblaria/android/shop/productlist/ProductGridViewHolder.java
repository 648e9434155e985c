/*
 * Caches the child views of one product grid cell so getView can refill a recycled cell without
 * searching its view tree again.
 */
package com.oblaria.android.shop.productlist;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.utils.LozengeView;
import com.oblaria.android.utils.StarRatingBar;

class ProductGridViewHolder {

    TextView priceTextView;
    TextView wasPriceTextView;
    TextView savingTextView;
    LozengeView lozenge;
    MCImageCarousel mcImageCarousel;
    TextView nameTextView;
    StarRatingBar ratingBar;

    /**
     * Every id must exist in product_grid_row, or the field stays null and later calls on it
     * throw.
     */
    ProductGridViewHolder(View view) {
        lozenge = (LozengeView) view.findViewById(R.id.promo);
        mcImageCarousel = (MCImageCarousel) view.findViewById(R.id.product_image_carousel);
        nameTextView = (TextView) view.findViewById(R.id.listproductnametv);
        ratingBar = (StarRatingBar) view.findViewById(R.id.listproductratingbar);
        priceTextView = (TextView) view.findViewById(R.id.listproductpricenowtv);
        wasPriceTextView = (TextView) view.findViewById(R.id.listproductpricewastv);
        savingTextView = (TextView) view.findViewById(R.id.listproductsavingtv);
        // ORs in the strike-through flag once per inflated cell, keeping the view's other paint
        // flags, so the former price shows struck through.
        wasPriceTextView.setPaintFlags(wasPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
