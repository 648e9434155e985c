/*
 * Receives a failed shipping address update and lets the ApiCheckoutErrorListener step see it. It
 * forwards the error only when the handle flag stays false and the caller gave a listener.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class SetShippingAddressErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener apiResponseListener;

    SetShippingAddressErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        apiResponseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        super.onErrorResponse(error);
        // The caller may pass a null listener; the error is then dropped after the superclass
        // step.
        if(!handle && apiResponseListener != null)
        {
            apiResponseListener.onError(error);
        }
    }
}
