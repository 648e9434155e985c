/*
 * Volley success callback that forwards the ParseDatacash response unchanged to the wrapped
 * listener, with no base-class handling.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.oblaria.android.checkout.api.error.ParseDatacash;

class ParseDataCashResponseListener implements Response.Listener<ParseDatacash> {

        final ApiCheckoutRestClient restClient;
        final ApiResponseListener responseListener;

        public void onResponse(ParseDatacash page) {
            // The wrapped listener must be non-null; nothing is stored in ApiCheckoutManager.
            responseListener.onResponse(page);
        }

        ParseDataCashResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener) {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
