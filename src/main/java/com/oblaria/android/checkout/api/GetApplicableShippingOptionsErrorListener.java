package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

/**
 * Error listener that lets the base class look at the failure first and forwards it to the caller
 * only if it is left unhandled.
 */
class GetApplicableShippingOptionsErrorListener extends ApiCheckoutErrorListener {

    final ApiCheckoutRestClient restClient;

    final ApiResponseListener responseListener;

    public void onErrorResponse(VolleyError volleyerror) {
        super.onErrorResponse(volleyerror);
        // The handle flag is read after the super call, so it reflects what the base listener
        // decided.
        if (!handle)
            responseListener.onError(volleyerror);
    }

    GetApplicableShippingOptionsErrorListener(ApiCheckoutRestClient apicheckoutrestclient, 
                ApiResponseListener apiresponselistener) {
        
        restClient=apicheckoutrestclient;
        responseListener=apiresponselistener;

    }
}
