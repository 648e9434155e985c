/*
 * Volley error callback that forwards the error only when the inherited ApiCheckoutErrorListener
 * handling leaves handle false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetShippingMethodsErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetShippingMethodsErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        // Read after the base call, which decides whether the caller is notified.
        if(!handle)
        {
            responseListener.onError(error);
        }
    }
}
