package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class ApiCheckoutRestClient$32 extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    ApiCheckoutRestClient$32(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        super.onResponse(model);
        // Any successful response marks the billing address as valid, without looking at the
        // returned basket.
        ApiCheckoutManager.getInstance().setValidBillingAddressSet(true);
        responseListener.onResponse(model);
    }
}
