/*
 * After the inherited handling, narrows the applicable shipping methods to those whose CMethodType
 * equals the shipping option already selected in ApiCheckoutManager, and stores that subset there.
 * The caller then receives the full, unfiltered ShippingMethods.
 */
package com.oblaria.android.checkout.api;

import android.text.TextUtils;

import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.util.ArrayList;

class GetShippingMethodsResponseListener extends ApiCheckoutListener<ShippingMethods>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetShippingMethodsResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(ShippingMethods methods)
    {
        String shippingOption;
        super.onResponse(methods);
        // Filtering needs a non-empty method list and a selected option with non-empty text;
        // otherwise the stored methods stay as they were. methods must be non-null, as its list is
        // read first.
        if(!CollectionsUtils.isEmpty(methods.getApplicableShippingMethods()) && ApiCheckoutManager.getInstance().getSelectedShippingOption() != null && !TextUtils.isEmpty(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
            shippingOption = ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption();
            ArrayList<ShippingMethods.ApplicableShippingMethod> list = methods.getApplicableShippingMethods();
            ArrayList<ShippingMethods.ApplicableShippingMethod> filtered = new ArrayList<>();

            // keep only the methods matching the selected shipping option
            for (ShippingMethods.ApplicableShippingMethod shippingmethod : list) {
                // equals is called on getCMethodType, so each method's type must be non-null.
                // Example: with selected option X and methods typed X, Y, X, the two X methods are
                // stored; no match stores an empty list.
                if(shippingmethod.getCMethodType().equals(shippingOption))
                {
                    filtered.add(shippingmethod);
                }
            }
            ApiCheckoutManager.getInstance().setAvailableShippingMethods(filtered);
        }

        // Forwards the original object, not the filtered list.
        responseListener.onResponse(methods);
    }
}
