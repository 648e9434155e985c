/*
 * Receives the basket after a payment method is set, runs the ApiCheckoutListener step in the
 * superclass, and then passes the same basket, null included, to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class SetPaymentMethodResponseListener extends ApiCheckoutListener<BasketModel> {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(BasketModel basketModel) {
            super.onResponse(basketModel);
            responseListener.onResponse(basketModel);
        }

        SetPaymentMethodResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                    ApiResponseListener apiResponseListener) {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
