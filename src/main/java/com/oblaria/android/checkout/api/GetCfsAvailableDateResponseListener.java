/*
 * Chains two calls. When the earlier call succeeds, it wraps the stored Store in a
 * ShippingOption.PostStoreId and asks the client to set the selected shipping option "Beta". The
 * caller's listener is passed on, so the caller receives the result of that second call.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.stores.api.model.Store;

class GetCfsAvailableDateResponseListener implements ApiResponseListener<BasketModel> {
   final ApiCheckoutRestClient client;
   final Store store;
   final ApiResponseListener responseListener;

   GetCfsAvailableDateResponseListener(ApiCheckoutRestClient client, Store store, ApiResponseListener responseListener) {
      this.client = client;
      this.store = store;
      this.responseListener = responseListener;
   }

   /**
    * The BasketModel is not read; only success matters.
    */
   public void onResponse(BasketModel model) {
      ApiCheckoutRestClient restClient = this.client;
      ShippingOption.PostStoreId postStoreId = new ShippingOption.PostStoreId(this.store);
      restClient.setSelectedShippingOption("Beta", postStoreId, this.responseListener);
   }

   /**
    * A failure of the earlier call goes straight to the caller and no shipping option is set.
    */
   public void onError(VolleyError error) {
      this.responseListener.onError(error);
   }
}
