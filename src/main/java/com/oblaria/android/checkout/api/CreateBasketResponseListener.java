package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

/**
 * Basket listener that runs the base handling and then hands the basket to the caller unchanged.
 */
class CreateBasketResponseListener extends ApiCheckoutListener<BasketModel> {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onResponse(BasketModel basketmodel) {
        super.onResponse(basketmodel);
        // A null basket is passed on as is.
        responseListener.onResponse(basketmodel);
    }

    CreateBasketResponseListener(ApiCheckoutRestClient apicheckoutrestclient, 
                ApiResponseListener apiresponselistener) {
        
        restClient=apicheckoutrestclient;
        
        responseListener=apiresponselistener;
    }
}
