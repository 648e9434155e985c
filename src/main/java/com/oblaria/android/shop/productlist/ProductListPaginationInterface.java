/*
 * Callbacks a fragment receives when the next page of products downloads or fails.
 */
package com.oblaria.android.shop.productlist;

import com.android.volley.VolleyError;
import com.oblaria.android.shop.productlist.model.ProductList;

public interface  ProductListPaginationInterface {
    void onNextPageDownloaded(ProductList nextPageList);

    void onNextPageDownloadError(VolleyError err);
}
