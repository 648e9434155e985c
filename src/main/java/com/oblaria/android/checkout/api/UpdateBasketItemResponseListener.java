/*
 * Receives the basket after an item update, runs the ApiCheckoutListener step in the superclass,
 * and then passes the same basket to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class UpdateBasketItemResponseListener extends ApiCheckoutListener<BasketModel> {
    final ApiCheckoutRestClient client;
    final ApiResponseListener responseListener;

    @Override
    public void onResponse(BasketModel response) {
        super.onResponse(response);
        this.responseListener.onResponse(response);
    }

    UpdateBasketItemResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener responseListener) {
        this.client = apiCheckoutRestClient;
        this.responseListener = responseListener;
    }
}
