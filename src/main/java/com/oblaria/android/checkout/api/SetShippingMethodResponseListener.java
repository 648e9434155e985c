/*
 * After a shipping method is set, records the method type of the basket's first shipment in the
 * ApiCheckoutManager singleton, then passes the basket to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

class SetShippingMethodResponseListener extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    SetShippingMethodResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        super.onResponse(model);
        // A null basket, an empty shipment list or a first shipment with no method each store the
        // empty string. Shipments after the first are never looked at.
        if (model == null || CollectionsUtils.isEmpty(model.getShipments()) || (model.getShipments().get(0)).getShippingMethod() == null) {
            ApiCheckoutManager.getInstance().setSelectedShippingMethodType("");
        } else {
            ApiCheckoutManager.getInstance().setSelectedShippingMethodType((model.getShipments().get(0)).getShippingMethod().getCMethodType());
        }
        responseListener.onResponse(model);
    }
}
