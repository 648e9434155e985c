/*
 * Volley error callback that passes the error on only when the inherited ApiCheckoutErrorListener
 * handling leaves handle false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetPreferredStoreErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetPreferredStoreErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        // Checked after super.onErrorResponse, so the base call decides.
        if(!handle)
        {
            responseListener.onError(error);
        }
    }
}
