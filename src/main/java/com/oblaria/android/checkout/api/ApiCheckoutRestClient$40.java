package com.oblaria.android.checkout.api;

import com.oblaria.android.stores.api.model.Store;

class ApiCheckoutRestClient$40
    implements com.android.volley.Response.Listener<Store>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    ApiCheckoutRestClient$40(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(Store store)
    {
        // Only a non-null store replaces the preferred store; the caller is notified either way,
        // with null if none.
        if (store != null) {
            ApiCheckoutManager.getInstance().setPreferredStore(store);
        }
        responseListener.onResponse(store);
    }
}
