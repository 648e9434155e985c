/*
 * Volley success callback that records a non-null Store as the preferred store in
 * ApiCheckoutManager and forwards the response to the wrapped listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.stores.api.model.Store;

class GetPreferredStoreResponseListener
    implements com.android.volley.Response.Listener<Store>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetPreferredStoreResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(Store store)
    {
        // A null store leaves any earlier stored one in place but is still forwarded.
        if (store != null) {
            ApiCheckoutManager.getInstance().setPreferredStore(store);
        }
        responseListener.onResponse(store);
    }
}
