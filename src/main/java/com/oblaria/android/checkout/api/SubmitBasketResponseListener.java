/*
 * Receives the Order created when the basket is submitted, runs the ApiCheckoutListener step in
 * the superclass, and then hands the same Order to the caller's listener.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.Order;

class SubmitBasketResponseListener extends ApiCheckoutListener<Order>
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(Order order)
        {
            super.onResponse(order);
            responseListener.onResponse(order);
        }

        SubmitBasketResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
