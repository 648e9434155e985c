/*
 * On a successful billing address update, records in the ApiCheckoutManager singleton that a valid
 * billing address is set, then passes the basket to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

class SetBillingAddressResponseListener extends ApiCheckoutListener<BasketModel>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    SetBillingAddressResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(BasketModel model)
    {
        super.onResponse(model);
        // The flag is set before the caller is told, so the caller already sees it as true.
        ApiCheckoutManager.getInstance().setValidBillingAddressSet(true);
        responseListener.onResponse(model);
    }
}
