/*
 * Plain Volley error callback that forwards every error unchanged to the wrapped listener,
 * bypassing the ApiCheckoutErrorListener handling.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GetSavedCardsErrorListener implements Response.ErrorListener
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError)
        {
            // No null check here, so the wrapped listener must be non-null.
            responseListener.onError(volleyError);
        }

        GetSavedCardsErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
