package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ApiCheckoutRestClient$8 implements Response.ErrorListener {
   final ApiCheckoutRestClient client;

   ApiCheckoutRestClient$8(ApiCheckoutRestClient client) {
      this.client = client;
   }

   /**
    * Only prints the stack trace. The error reaches no listener.
    */
   public void onErrorResponse(VolleyError error) {
      error.printStackTrace();
   }
}
