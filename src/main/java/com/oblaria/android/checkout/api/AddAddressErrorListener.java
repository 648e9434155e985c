/*
 * Error listener for adding an address: the inherited checkout error handling runs first, then the
 * caller's listener gets the error only when that handling leaves it unhandled.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class AddAddressErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    AddAddressErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        // Called before the handle check below, so that check sees the state the base handling
        // left.
        super.onErrorResponse(error);
        // Forwarded only when the parent's processing leaves handle false for this error.
        if(!handle)
        {
            responseListener.onError(error);
        }
    }
}
