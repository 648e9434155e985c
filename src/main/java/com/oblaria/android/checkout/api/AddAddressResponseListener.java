/*
 * Passes a successful add-address reply on: the base checkout listener handles the Address first,
 * and then the caller's listener receives it.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.Addresses.Address;

class AddAddressResponseListener
    extends ApiCheckoutListener<Address>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    AddAddressResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(Address address)
    {
        // The base handling runs before the caller hears of the new address.
        super.onResponse(address);
        responseListener.onResponse(address);
    }
}
