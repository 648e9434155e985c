/*
 * Volley success callback that hands the BasketModel unchanged to the wrapped listener, with no
 * base-class handling and no update to ApiCheckoutManager.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class GetBasketResponseListener
    implements com.android.volley.Response.Listener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetBasketResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        responseListener.onResponse(model);
    }
}
