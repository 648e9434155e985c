/*
 * Plain Volley error callback that passes every error unchanged to the wrapped listener, without
 * ApiCheckoutErrorListener handling.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetLocationCoordsErrorListener
    implements com.android.volley.Response.ErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetLocationCoordsErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        // No null check; responseListener must be non-null.
        responseListener.onError(error);
    }
}
