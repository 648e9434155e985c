/*
 * Restores the shipping data saved in OldShippingData once the call it listens to succeeds, by
 * chaining rest client calls. The chain sets the shipping address, then the shipping method, and
 * then, when a delivery date was saved, either a store option followed by a store shipment or a
 * dated shipment. Each call is started from the previous call's success callback, so the steps run
 * strictly one after another. Every failure callback forwards to the caller's listener, so the
 * first failing step ends the chain.
 */
package com.oblaria.android.checkout.api;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.SetShippingMethodPost;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.model.OldShippingData;

class ResetShippingResponseListener implements ApiResponseListener<BasketModel> {
   final ApiCheckoutRestClient client;
   final OldShippingData oldShippingData;
   final ApiResponseListener responseListener;

   ResetShippingResponseListener(ApiCheckoutRestClient client, OldShippingData oldShippingData, ApiResponseListener responseListener) {
      this.client = client;
      this.oldShippingData = oldShippingData;
      this.responseListener = responseListener;
   }

   public void onResponse(BasketModel model) {
      ApiCheckoutRestClient restClient = this.client;
      // The restore starts from the saved address, not from the basket this callback received.
      Addresses.AddressToPost address = new Addresses.AddressToPost(this.oldShippingData.getShippingAddress());
      restClient.setShippingAddress(address, false, new ApiResponseListener<BasketModel>() {
         public void onResponse(BasketModel model) {
            client.setShippingMethod("", new SetShippingMethodPost(oldShippingData.getMethodId()), new ApiResponseListener<BasketModel>() {
               public void onResponse(BasketModel model) {
                  // With no saved delivery date, the chain stops after the method step and that
                  // step's basket goes to the caller; the store id is not looked at.
                  if (TextUtils.isEmpty(oldShippingData.getDeliveryDate())) {
                     responseListener.onResponse(model);
                  } else if (!TextUtils.isEmpty(oldShippingData.getStoreId())) {
                     client.setSelectedShippingOption("", new ShippingOption.PostStoreId(oldShippingData.getStoreId()), new ApiResponseListener<BasketModel>() {
                        public void onResponse(BasketModel model) {
                           client.updateShipmentForStores("", oldShippingData.getStoreId(), oldShippingData.getDeliveryDate(), responseListener);
                        }

                        public void onError(VolleyError error) {
                           responseListener.onError(error);
                        }
                     });
                  } else {
                     client.updateShipmentWithDate("", oldShippingData.getDeliveryDate(), responseListener);
                  }

               }

               public void onError(VolleyError error) {
                  responseListener.onError(error);
               }
            });
         }

         public void onError(VolleyError error) {
            responseListener.onError(error);
         }
      });
   }

   public void onError(VolleyError error) {
      this.responseListener.onError(error);
   }
}
