/*
 * Volley error callback that runs the inherited ApiCheckoutErrorListener handling first and passes
 * the error to the wrapped ApiResponseListener only when the inherited handle flag is still false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class CreatePaymentInstrumentForOrderErrorListener extends ApiCheckoutErrorListener
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError)
        {
            super.onErrorResponse(volleyError);
            // handle is read only after super.onErrorResponse returns, so the base call decides
            // whether the caller ever sees this error.
            if (!handle)
                responseListener.onError(volleyError);
        }

        CreatePaymentInstrumentForOrderErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
