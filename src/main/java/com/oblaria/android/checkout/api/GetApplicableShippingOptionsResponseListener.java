/*
 * After the inherited handling, stores the basket's applicable shipping options in
 * ApiCheckoutManager when there are any. It then forwards the basket, even if null, to the caller.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

class GetApplicableShippingOptionsResponseListener extends ApiCheckoutListener<BasketModel> {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onResponse(BasketModel basketModel) {
        super.onResponse(basketModel);

        // Each link is checked for null and the list for emptiness, so a missing or empty list
        // leaves the previously stored options in place.
        if ((basketModel != null)
                    && (basketModel.getOcapiCustomResponse() != null)
                    && (!CollectionsUtils.isEmpty(basketModel
                    .getOcapiCustomResponse().getApplicableShippingOptions()))) {
                ApiCheckoutManager.getInstance().setShippingOptions(
                    basketModel.getOcapiCustomResponse().getApplicableShippingOptions());
        }

        // Runs whether or not options were stored; responseListener must be non-null.
        responseListener.onResponse(basketModel);
    }

    GetApplicableShippingOptionsResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        responseListener=apiResponseListener;
    }
}
