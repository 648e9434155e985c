package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Plain Volley error listener. Every failure goes to the caller unchanged, with no base handling.
 */
class ParseDataCashErrorListener implements Response.ErrorListener {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyerror) {
            responseListener.onError(volleyerror);
        }

        ParseDataCashErrorListener(ApiCheckoutRestClient apicheckoutrestclient, ApiResponseListener apiresponselistener) {
            
            restClient=apicheckoutrestclient;
            
            responseListener=apiresponselistener;
        }
}
