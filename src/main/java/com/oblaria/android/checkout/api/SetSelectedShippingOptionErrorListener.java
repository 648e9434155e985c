/*
 * Receives a failed shipping option selection from Volley and lets the ApiCheckoutErrorListener
 * step see it first. It forwards the error to the caller's listener only when the inherited handle
 * flag is false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class SetSelectedShippingOptionErrorListener extends ApiCheckoutErrorListener {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        if (!handle)
            responseListener.onError(volleyError);
    }

    SetSelectedShippingOptionErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        responseListener=apiResponseListener;
    }
}
