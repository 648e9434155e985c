package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class ApiCheckoutRestClient$29
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    ApiCheckoutRestClient$29(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        if(!handle && responseListener != null)
        {
            responseListener.onError(error);
        }
    }
}
