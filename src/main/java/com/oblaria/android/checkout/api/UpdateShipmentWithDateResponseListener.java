/*
 * Callback for a basket response that chains the parent listener's shared checkout handling to the
 * caller's listener, and sets no checkout manager state of its own.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class UpdateShipmentWithDateResponseListener
    extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    UpdateShipmentWithDateResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        // The parent processes the basket first, then the caller receives it unchanged.
        super.onResponse(model);
        // A null basket is forwarded as well.
        responseListener.onResponse(model);
    }
}
