/*
 * Drives a chain that steps through basketIds by index and then creates a basket. When this
 * listener is told of success, it sends the request registered under the apiKey ChApiDeleteBasket.
 * On success of that request it asks the client to continue at counter + 1, or after the last
 * index calls createBasket with the saved tag, post and caller. A failure of that request goes to
 * DeleteBasketErrorListener, which also advances the chain, so one failed step does not stop the
 * others.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.CreateRegisteredBasketPost;

class DeleteBasketsResponseListener implements ApiResponseListener<BasketModel> {
   final ApiCheckoutRestClient client;
   /**
    * Index into basketIds for this step; the chain finishes when it equals basketIds.length - 1.
    */
   final int counter;
   final String[] basketIds;
   final String tag;
   final CreateRegisteredBasketPost basketPost;
   final ApiResponseListener responseListener;

   DeleteBasketsResponseListener(ApiCheckoutRestClient client, int counter, String[] basketIds, String tag, CreateRegisteredBasketPost basketPost, ApiResponseListener responseListener) {
      this.client = client;
      this.counter = counter;
      this.basketIds = basketIds;
      this.tag = tag;
      this.basketPost = basketPost;
      this.responseListener = responseListener;
   }

   public void onResponse(final BasketModel basketModel) {

        McApiRequest.McApiAuthRequest.init(Object.class)
               .listener(new ApiCheckoutListener<Object>() {
                  public void onResponse(Object basketModel) {
                     super.onResponse(basketModel);

                     // Example: with two ids, counter 0 calls deleteBaskets with counter 1, and
                     // that step, being last, calls createBasket.
                     if (counter == basketIds.length - 1) {
                        client.createBasket(tag, basketPost, responseListener);
                     } else {
                        client.deleteBaskets(basketIds, counter + 1, tag, basketPost, responseListener);
                     }
                  }
               })
               .errorListener(new DeleteBasketErrorListener(this)).tag(this.tag)
               .apiKey("ChApiDeleteBasket").go();
   }

   /**
    * A failure reported to this listener goes straight to the caller and no request is sent.
    */
   public void onError(VolleyError error) {
      this.responseListener.onError(error);
   }
}
