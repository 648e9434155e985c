/*
 * Forwards a failed coupon removal request straight to the caller's listener. Unlike the
 * ApiCheckoutErrorListener subclasses, it has no superclass step and no handle check, so every
 * error reaches the caller.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RemoveCouponItemErrorListener implements Response.ErrorListener
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onErrorResponse(VolleyError volleyError)
        {
            responseListener.onError(volleyError);
        }

        RemoveCouponItemErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
