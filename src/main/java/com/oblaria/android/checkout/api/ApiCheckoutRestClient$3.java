package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class ApiCheckoutRestClient$3
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener updateResponse;

    ApiCheckoutRestClient$3(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        updateResponse = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        if(!handle)
        {
            updateResponse.onError(error);
        }
    }
}
