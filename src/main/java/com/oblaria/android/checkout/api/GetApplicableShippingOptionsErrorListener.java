/*
 * Volley error callback that runs the inherited ApiCheckoutErrorListener handling first and
 * forwards the error to the wrapped listener only while the inherited handle flag is false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetApplicableShippingOptionsErrorListener extends ApiCheckoutErrorListener {

    final ApiCheckoutRestClient restClient;

    final ApiResponseListener responseListener;

    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // Checked after the base call, which decides whether the caller is notified.
        if (!handle)
            responseListener.onError(volleyError);
    }

    GetApplicableShippingOptionsErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        responseListener=apiResponseListener;

    }
}
