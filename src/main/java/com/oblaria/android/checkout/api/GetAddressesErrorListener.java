/*
 * Passes an address-request failure to the caller only when the base checkout error handling
 * leaves it unhandled and a listener was supplied.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetAddressesErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetAddressesErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        // The handle flag is read after the super call, so the base listener decides first, and a
        // null listener means the error is dropped.
        if(!handle && responseListener != null)
        {
            responseListener.onError(error);
        }
    }
}
