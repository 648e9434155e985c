/*
 * Plain Volley error callback that forwards the error unchanged to the wrapped listener, with none
 * of the ApiCheckoutErrorListener handling.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GetFreeProductImagesErrorListener implements Response.ErrorListener
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError)
        {
            // No null check, so responseListener must be non-null.
            responseListener.onError(volleyError);
        }

        GetFreeProductImagesErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
