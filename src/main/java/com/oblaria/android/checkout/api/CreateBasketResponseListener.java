/*
 * Passes a successful basket creation on: the base checkout listener handles the BasketModel
 * first, and then the caller's listener receives it.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class CreateBasketResponseListener extends ApiCheckoutListener<BasketModel> {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onResponse(BasketModel basketModel) {
        // The caller is told only after the base handling has returned.
        super.onResponse(basketModel);
        responseListener.onResponse(basketModel);
    }

    CreateBasketResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        responseListener=apiResponseListener;
    }
}
