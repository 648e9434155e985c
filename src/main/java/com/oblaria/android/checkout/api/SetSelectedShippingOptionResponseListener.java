package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

/**
 * Basket listener that caches the applicable shipping options before passing the basket on to the
 * caller.
 */
class SetSelectedShippingOptionResponseListener extends ApiCheckoutListener<BasketModel> {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onResponse(BasketModel basketmodel) {
        super.onResponse(basketmodel);

        // A null basket, a missing custom response or an empty option list skips caching, so
        // earlier shipping options stay.
        if ((basketmodel != null)
                    && (basketmodel.getOcapiCustomResponse() != null)
                    && (!CollectionsUtils.isEmpty(basketmodel
                    .getOcapiCustomResponse().getApplicableShippingOptions()))) {
                ApiCheckoutManager.getInstance().setShippingOptions(
                    basketmodel.getOcapiCustomResponse().getApplicableShippingOptions());
        }

        // The caller is notified whether or not the options were cached, including when the basket
        // is null.
        responseListener.onResponse(basketmodel);
    }

    SetSelectedShippingOptionResponseListener(ApiCheckoutRestClient apicheckoutrestclient, 
                ApiResponseListener apiresponselistener) {
        
        restClient=apicheckoutrestclient;
        
        responseListener=apiresponselistener;
    }
}
