/*
 * After a shipping address update succeeds, may set the billing address flag in the
 * ApiCheckoutManager singleton, then passes the basket to the caller's listener if one was given.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class SetShippingAddressResponseListener extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final boolean replaceBilling;
    final boolean validDelivery;
    final ApiResponseListener apiResponseListener;

    SetShippingAddressResponseListener(ApiCheckoutRestClient client, boolean replace, boolean valid, ApiResponseListener listener)
    {
        restClient = client;
        replaceBilling = replace;
        validDelivery = valid;
        apiResponseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        super.onResponse(model);
        // The flag is touched only when replaceBilling is true, and then it takes validDelivery's
        // value. So replaceBilling true with validDelivery false marks billing as not valid, while
        // replaceBilling false leaves the flag as it was.
        if(replaceBilling) {
            ApiCheckoutManager.getInstance().setValidBillingAddressSet(validDelivery);
        }
        if(apiResponseListener != null)
        {
            apiResponseListener.onResponse(model);
        }
    }
}
