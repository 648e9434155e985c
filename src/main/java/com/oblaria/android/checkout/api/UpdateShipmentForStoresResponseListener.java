/*
 * Receives the basket after a store shipment update, runs the ApiCheckoutListener step in the
 * superclass, and then passes the same basket to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class UpdateShipmentForStoresResponseListener
    extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    UpdateShipmentForStoresResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        super.onResponse(model);
        responseListener.onResponse(model);
    }
}
