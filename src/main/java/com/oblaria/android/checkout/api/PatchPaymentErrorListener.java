package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

/**
 * Error listener that forwards a failure to the caller only when the base handling leaves it
 * unhandled.
 */
class PatchPaymentErrorListener extends ApiCheckoutErrorListener
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyerror)
        {
            super.onErrorResponse(volleyerror);
            // The flag is read after the super call, so the base listener decides first.
            if (!handle)
                responseListener.onError(volleyerror);
        }

        PatchPaymentErrorListener(ApiCheckoutRestClient apicheckoutrestclient, ApiResponseListener apiresponselistener)
        {
            
            restClient=apicheckoutrestclient;
            
            responseListener=apiresponselistener;
        }
}
