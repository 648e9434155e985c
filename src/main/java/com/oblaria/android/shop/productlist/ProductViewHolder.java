/*
 * Holds one grid cell's carousel view, kept on the cell's tag so that lookup runs once.
 */
package com.oblaria.android.shop.productlist;

class ProductViewHolder {
    final SimpleGridFragmentAdapter adapter;

    ProductViewHolder(final SimpleGridFragmentAdapter adapter) {
        this.adapter = adapter;
    }
    MCImageCarousel mcImageCarousel;
}
