/*
 * Volley success callback that forwards the PostcodeLookupResponse unchanged to the wrapped
 * listener, with no base-class handling and no shared state updated.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.model.PostcodeLookupResponse;

class GetLocationCoordsResponseListener
    implements com.android.volley.Response.Listener<PostcodeLookupResponse>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetLocationCoordsResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(PostcodeLookupResponse response)
    {
        // responseListener must be non-null, as it is called without a check.
        responseListener.onResponse(response);
    }
}
