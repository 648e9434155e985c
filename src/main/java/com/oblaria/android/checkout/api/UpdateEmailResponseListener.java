/*
 * Receives the basket after the email is updated, runs the ApiCheckoutListener step in the
 * superclass, and then passes the basket to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class UpdateEmailResponseListener extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener updateResponse;

    UpdateEmailResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        updateResponse = listener;
    }

    public void onResponse(BasketModel model)
    {
        super.onResponse(model);
        updateResponse.onResponse(model);
    }
}
