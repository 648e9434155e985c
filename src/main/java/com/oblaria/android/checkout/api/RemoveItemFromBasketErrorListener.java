/*
 * Handles a failed item removal only by printing the Volley error's stack trace. It holds no
 * caller listener, so no caller is told of the failure.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RemoveItemFromBasketErrorListener implements Response.ErrorListener {
   final ApiCheckoutRestClient client;

   RemoveItemFromBasketErrorListener(ApiCheckoutRestClient client) {
      this.client = client;
   }

   public void onErrorResponse(VolleyError error) {
      error.printStackTrace();
   }
}
