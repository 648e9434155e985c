package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class ApiCheckoutRestClient$4 extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener updateResponse;

    ApiCheckoutRestClient$4(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        updateResponse = listener;
    }

    public void onResponse(BasketModel model)
    {
        // The updated basket is passed on unchanged once the parent's processing has run.
        super.onResponse(model);
        updateResponse.onResponse(model);
    }
}
