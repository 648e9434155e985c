/*
 * Volley success callback for an Order that runs the inherited ApiCheckoutListener handling and
 * then hands the same Order to the wrapped listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.Order;

class CreatePaymentInstrumentForOrderResponseListener extends ApiCheckoutListener<Order>
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(Order order)
        {
            super.onResponse(order);
            // Forwarded after super.onResponse, so the base handling has finished before the
            // caller is notified.
            responseListener.onResponse(order);
        }

        CreatePaymentInstrumentForOrderResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
