/*
 * Handles a successful promo code request: the base checkout listener sees the returned basket,
 * the code is recorded with the checkout manager, and then the basket goes to the caller.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class AddPromoCodeResponseListener extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final String promoCode;
    final ApiResponseListener responseListener;

    AddPromoCodeResponseListener(ApiCheckoutRestClient client, String code, ApiResponseListener listener)
    {
        restClient = client;
        promoCode = code;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        super.onResponse(model);
        // This runs only on a success reply, so a code the server rejects is never recorded.
        ApiCheckoutManager.getInstance().addPromo(promoCode);
        responseListener.onResponse(model);
    }
}
