package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class ApiCheckoutRestClient$38
    extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    ApiCheckoutRestClient$38(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        // The parent processes the basket first, then the caller receives it unchanged.
        super.onResponse(model);
        responseListener.onResponse(model);
    }
}
