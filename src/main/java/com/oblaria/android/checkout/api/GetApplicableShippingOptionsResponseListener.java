package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

/**
 * Basket listener that caches the applicable shipping options from the basket before handing the
 * basket to the caller.
 */
class GetApplicableShippingOptionsResponseListener extends ApiCheckoutListener<BasketModel> {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onResponse(BasketModel basketmodel) {
        super.onResponse(basketmodel);

        // Each step is null-checked. A null basket, a missing custom response or an empty option
        // list leaves the cached shipping options as they were.
        if ((basketmodel != null)
                    && (basketmodel.getOcapiCustomResponse() != null)
                    && (!CollectionsUtils.isEmpty(basketmodel
                    .getOcapiCustomResponse().getApplicableShippingOptions()))) {
                ApiCheckoutManager.getInstance().setShippingOptions(
                    basketmodel.getOcapiCustomResponse().getApplicableShippingOptions());
        }

        // The caller is always notified, even when nothing was cached or the basket is null.
        responseListener.onResponse(basketmodel);
    }

    GetApplicableShippingOptionsResponseListener(ApiCheckoutRestClient apicheckoutrestclient, 
                ApiResponseListener apiresponselistener) {
        
        restClient=apicheckoutrestclient;
        
        responseListener=apiresponselistener;
    }
}
