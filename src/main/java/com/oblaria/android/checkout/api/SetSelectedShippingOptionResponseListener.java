/*
 * After a shipping option is selected, copies the basket's applicable shipping options into the
 * ApiCheckoutManager singleton and then passes the basket to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

class SetSelectedShippingOptionResponseListener extends ApiCheckoutListener<BasketModel> {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onResponse(BasketModel basketModel) {
        super.onResponse(basketModel);

        // Only a non-null, non-empty option list replaces the stored one. A null basket, a missing
        // custom response or an empty list leaves the previous options in place.
        if ((basketModel != null)
                    && (basketModel.getOcapiCustomResponse() != null)
                    && (!CollectionsUtils.isEmpty(basketModel
                    .getOcapiCustomResponse().getApplicableShippingOptions()))) {
                ApiCheckoutManager.getInstance().setShippingOptions(
                    basketModel.getOcapiCustomResponse().getApplicableShippingOptions());
        }

        // This line is reached in every case, so the caller also receives a null basket.
        responseListener.onResponse(basketModel);
    }

    SetSelectedShippingOptionResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        responseListener=apiResponseListener;
    }
}
