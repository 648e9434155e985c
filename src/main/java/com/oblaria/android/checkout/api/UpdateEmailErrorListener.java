/*
 * Forwards an email update failure to the caller's listener only when the parent's shared checkout
 * error handling leaves the handle flag false; errors it handles stop here.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class UpdateEmailErrorListener
    extends ApiCheckoutErrorListener
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener updateResponse;

    UpdateEmailErrorListener(ApiCheckoutRestClient client, ApiResponseListener listener)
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
