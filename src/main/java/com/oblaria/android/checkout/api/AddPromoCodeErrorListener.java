/*
 * Reports a failed promo code request: the Volley error's stack trace is printed, and then the
 * caller's listener gets the same error.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class AddPromoCodeErrorListener
    implements com.android.volley.Response.ErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    AddPromoCodeErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onErrorResponse(VolleyError error)
    {
        // There is no retry here; the error reaches the caller as it came.
        error.printStackTrace();
        responseListener.onError(error);
    }
}
