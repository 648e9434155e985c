package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.model.PostcodeLookupResponse;

class ApiCheckoutRestClient$26
    implements com.android.volley.Response.Listener<PostcodeLookupResponse>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    ApiCheckoutRestClient$26(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(PostcodeLookupResponse response)
    {
        // The lookup result is forwarded as is, whether or not it succeeded; nothing is checked
        // here.
        responseListener.onResponse(response);
    }
}
