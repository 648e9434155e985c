/*
 * Routes a failed payment patch request from Volley to the caller's listener, after the
 * ApiCheckoutErrorListener step has seen it.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class PatchPaymentErrorListener extends ApiCheckoutErrorListener
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError)
        {
            super.onErrorResponse(volleyError);
            // The handle flag is read only after the superclass call, so the caller hears of the
            // error only if that call left the flag false.
            if (!handle)
                responseListener.onError(volleyError);
        }

        PatchPaymentErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
