/*
 * Volley error callback that runs the inherited ApiCheckoutErrorListener handling first and
 * forwards the error to the wrapped listener only if the inherited handle flag is false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class DeletePaymentInstrumentFromOrderErrorListener extends ApiCheckoutErrorListener {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError) {
            super.onErrorResponse(volleyError);
            // handle is read after the base call, so the base class decides whether the caller is
            // notified.
            if (!handle)
                responseListener.onError(volleyError);
        }

        DeletePaymentInstrumentFromOrderErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener) {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
