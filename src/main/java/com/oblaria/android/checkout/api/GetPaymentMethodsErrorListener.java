package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

/**
 * Error listener that forwards unhandled failures to the caller.
 */
class GetPaymentMethodsErrorListener extends ApiCheckoutErrorListener {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onErrorResponse(VolleyError volleyerror) {
        super.onErrorResponse(volleyerror);
        // A null response listener is tolerated here, and the error is then dropped after the base
        // handling.
        if (!handle && responseListener != null) {
                responseListener.onError(volleyerror);
        }
    }

    GetPaymentMethodsErrorListener(ApiCheckoutRestClient apicheckoutrestclient, 
                ApiResponseListener apiresponselistener) {
        
        restClient=apicheckoutrestclient;
        
        responseListener=apiresponselistener;
    }
}
