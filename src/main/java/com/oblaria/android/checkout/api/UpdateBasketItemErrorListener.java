/*
 * Passes a failed basket item update straight to the caller's listener. It has no superclass error
 * step and no handle check, so every error reaches the caller.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdateBasketItemErrorListener implements Response.ErrorListener {
    final ApiCheckoutRestClient client;
    final ApiResponseListener responseListener;

    @Override
    public void onErrorResponse(VolleyError error) {
        responseListener.onError(error);
    }

    UpdateBasketItemErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener responseListener) {
        this.client = apiCheckoutRestClient;
        this.responseListener = responseListener;
    }
}
