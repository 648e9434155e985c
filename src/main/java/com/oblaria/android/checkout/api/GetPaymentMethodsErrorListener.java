/*
 * Volley error callback that runs the inherited ApiCheckoutErrorListener handling and then
 * forwards the error only when handle is false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetPaymentMethodsErrorListener extends ApiCheckoutErrorListener {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // This check also skips a null listener, so a caller may pass null and rely on the base
        // handling alone.
        if (!handle && responseListener != null) {
                responseListener.onError(volleyError);
        }
    }

    GetPaymentMethodsErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        responseListener=apiResponseListener;
    }
}
