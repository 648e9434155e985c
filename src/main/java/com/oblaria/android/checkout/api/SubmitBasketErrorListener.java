/*
 * Receives a failed basket submission from Volley and lets the ApiCheckoutErrorListener step see
 * it first. It passes the error to the caller's listener only when the inherited handle flag is
 * still false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class SubmitBasketErrorListener extends ApiCheckoutErrorListener {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError) {
            super.onErrorResponse(volleyError);
            if (!handle)
                responseListener.onError(volleyError);
        }

        SubmitBasketErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                    ApiResponseListener apiResponseListener) {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
