/*
 * Receives a failed shipping method update and lets the ApiCheckoutErrorListener step see it. It
 * forwards the error to the caller's listener only when the inherited handle flag is false
 * afterwards.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class SetShippingMethodErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    SetShippingMethodErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        if(!handle)
        {
            responseListener.onError(error);
        }
    }
}
