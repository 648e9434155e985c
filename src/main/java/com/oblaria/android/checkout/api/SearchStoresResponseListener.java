/*
 * Stores a store search result in the ApiCheckoutManager singleton, keeping its data list and next
 * page URL, and then passes the response to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.stores.api.model.StoresResponse;

class SearchStoresResponseListener
    implements com.android.volley.Response.Listener<StoresResponse>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    SearchStoresResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(StoresResponse response)
    {
        if (response != null) {
            ApiCheckoutManager.getInstance().setStoresList(response.getData());
            ApiCheckoutManager.getInstance().setStoresNextPageUrl(response.getNext());
        }
        // This runs even when the response is null, so the caller must accept null; in that case
        // the stored list and URL are left as they were.
        responseListener.onResponse(response);
    }
}
