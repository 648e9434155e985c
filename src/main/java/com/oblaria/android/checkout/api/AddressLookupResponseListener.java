/*
 * Hands a successful address lookup reply straight to the caller's listener. Unlike the other
 * checkout listeners here, it implements Volley's Listener directly, so no base checkout handling
 * runs first.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.oblaria.android.checkout.address.add.model.AddAddressLookupResponse;

class AddressLookupResponseListener implements Response.Listener<AddAddressLookupResponse> {
   final ApiCheckoutRestClient client;
   final ApiResponseListener responseListener;

   AddressLookupResponseListener(ApiCheckoutRestClient client, ApiResponseListener responseListener) {
      this.client = client;
      this.responseListener = responseListener;
   }

   public void onResponse(AddAddressLookupResponse response) {
      this.responseListener.onResponse(response);
   }
}
