/*
 * Stores the applicable payment methods in ApiCheckoutManager when a response arrives. It then
 * forwards the whole PaymentMethods object to the caller if one was given.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.oblaria.android.checkout.api.model.PaymentMethods;

class GetPaymentMethodsResponseListener implements Response.Listener<PaymentMethods> {

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    public void onResponse(PaymentMethods paymentMethods) {
        // A null response leaves the stored methods unchanged but is still forwarded.
        if (paymentMethods != null)
        {
            ApiCheckoutManager.getInstance().setAvailablePaymentMethods(
                    paymentMethods.getApplicablePaymentMethods());
        }
        // A null listener is allowed; the result is then only kept in the manager.
        if (responseListener != null) {
            responseListener.onResponse(paymentMethods);
        }
    }

    GetPaymentMethodsResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        responseListener=apiResponseListener;
    }
}
