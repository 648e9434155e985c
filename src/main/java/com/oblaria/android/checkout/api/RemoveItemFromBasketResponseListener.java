/*
 * Receives the basket after an item is removed, runs the ApiCheckoutListener step in the
 * superclass, and then passes the same basket to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class RemoveItemFromBasketResponseListener extends ApiCheckoutListener<BasketModel> {
   final ApiCheckoutRestClient client;
   final ApiResponseListener responseListener;

   RemoveItemFromBasketResponseListener(ApiCheckoutRestClient client, ApiResponseListener responseListener) {
      this.client = client;
      this.responseListener = responseListener;
   }

   public void onResponse(BasketModel model) {
      super.onResponse(model);
      this.responseListener.onResponse(model);
   }
}
