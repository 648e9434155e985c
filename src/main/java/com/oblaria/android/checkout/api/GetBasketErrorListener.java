/*
 * Volley error callback that passes the error on only when the inherited ApiCheckoutErrorListener
 * handling leaves handle false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetBasketErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetBasketErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        // Read after super.onErrorResponse, so the base call decides.
        if(!handle)
        {
            responseListener.onError(error);
        }
    }
}
