/*
 * Stores the full Addresses in ApiCheckoutManager. When keys are given, it filters that same
 * object by the keys and the shipping flag, then hands it to the optional caller.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.Addresses;

class GetAddressesResponseListener extends ApiCheckoutListener<Addresses>
{

    final ApiCheckoutRestClient restClient;
    final String keys;
    final boolean filterforShipping;
    final ApiResponseListener responseListener;

    GetAddressesResponseListener(ApiCheckoutRestClient client, String addressKeys, boolean shipping, ApiResponseListener listener)
    {
        restClient = client;
        keys = addressKeys;
        filterforShipping = shipping;
        responseListener = listener;
    }

    public void onResponse(Addresses addresses)
    {
        super.onResponse(addresses);
        ApiCheckoutManager.getInstance().setAddressList(addresses);
        // The manager holds the same object that filterAddresses is then called on.
        if (keys != null) {
            addresses.filterAddresses(keys, filterforShipping);
        }
        // A null listener is allowed; the result is then only kept in the manager.
        if (responseListener != null)
        {
            responseListener.onResponse(addresses);
        }
    }
}
