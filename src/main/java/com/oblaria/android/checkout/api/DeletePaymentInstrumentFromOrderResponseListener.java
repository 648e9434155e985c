/*
 * Volley success callback for an Order that lets the inherited ApiCheckoutListener handling run
 * and then hands the same Order to the wrapped listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.Order;

class DeletePaymentInstrumentFromOrderResponseListener extends ApiCheckoutListener<Order>
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(Order order)
        {
            super.onResponse(order);
            // Called after super.onResponse, so the base handling completes before the caller
            // hears of the result.
            responseListener.onResponse(order);
        }

        DeletePaymentInstrumentFromOrderResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
