/*
 * Handles a failed basket creation. A quota error from the server becomes a deletion of the
 * customer's listed baskets through the REST client; any other error goes to the caller unchanged.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.model.basket.CreateRegisteredBasketPost;

class CreateBasketErrorListener implements Response.ErrorListener {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;
    final CreateRegisteredBasketPost basketPost;
    final String tag;

    public void onErrorResponse(VolleyError volleyError) {
        // The type and the arguments come from the CheckoutError built around the Volley error.
        CheckoutError checkouterror = new CheckoutError(volleyError);
        if (checkouterror.getType().equals(
                    "CustomerBasketsQuotaExceededException")) {
                String s = (String) checkouterror
                            .getArgument("basketIds");
                // The ids arrive as one comma-separated string, so "12,34" becomes ["12", "34"].
                // Deletion starts at index 0 and is also given the tag, the original post and the
                // caller's listener.
                String[] as = s.split(",");
                restClient.deleteBaskets(as, 0, tag,
                            basketPost, responseListener);
        } else {
            responseListener.onError(volleyError);
        }
    }

    CreateBasketErrorListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                String s, CreateRegisteredBasketPost createregisteredbasketpost, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        tag=s;
        basketPost=createregisteredbasketpost;
        responseListener=apiResponseListener;
    }
}
