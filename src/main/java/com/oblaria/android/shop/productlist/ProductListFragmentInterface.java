/*
 * Lets callers read and store the first visible row of a product list view.
 */
package com.oblaria.android.shop.productlist;

interface  ProductListFragmentInterface {
    int getFirstVisible();
    void setFirstVisible(int position);

}
