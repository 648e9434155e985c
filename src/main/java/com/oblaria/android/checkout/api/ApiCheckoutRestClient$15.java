package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class ApiCheckoutRestClient$15 extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final String promoCode;
    final ApiResponseListener responseListener;

    ApiCheckoutRestClient$15(ApiCheckoutRestClient client, String code, ApiResponseListener listener)
    {
        restClient = client;
        promoCode = code;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        // The promo code is recorded in the manager only on success, and before the caller is
        // notified of the basket.
        super.onResponse(model);
        ApiCheckoutManager.getInstance().addPromo(promoCode);
        responseListener.onResponse(model);
    }
}
