package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class ApiCheckoutRestClient$31
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    ApiCheckoutRestClient$31(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        // Only errors that remain unhandled after the parent's processing are forwarded to the
        // caller.
        if(!handle)
        {
            responseListener.onError(error);
        }
    }
}
