/*
 * Plain Volley error callback that hands every error unchanged to the wrapped listener, without
 * ApiCheckoutErrorListener handling.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ParseDataCashErrorListener implements Response.ErrorListener {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError) {
            // No null check, so responseListener must be non-null.
            responseListener.onError(volleyError);
        }

        ParseDataCashErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener) {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
