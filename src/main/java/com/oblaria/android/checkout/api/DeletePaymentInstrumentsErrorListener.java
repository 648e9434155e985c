/*
 * Volley error callback that runs the inherited ApiCheckoutErrorListener handling and then
 * forwards the error to the wrapped listener.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class DeletePaymentInstrumentsErrorListener extends ApiCheckoutErrorListener {

    final ApiCheckoutRestClient restClient;

    final ApiResponseListener responseListener;

    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // No handle check here, so the caller is notified whatever the base call sets.
        responseListener.onError(volleyError);
    }

    DeletePaymentInstrumentsErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        responseListener=apiResponseListener;
    }
}
