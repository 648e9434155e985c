package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.Order;

/**
 * Order listener that runs the base handling and then passes the order to the caller unchanged.
 */
class ApiCheckoutRestClient$60 extends ApiCheckoutListener<Order>
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(Order order)
        {
            super.onResponse(order);
            // The caller is notified after the base handling, with null passed through.
            responseListener.onResponse(order);
        }

        ApiCheckoutRestClient$60(ApiCheckoutRestClient apicheckoutrestclient, ApiResponseListener apiresponselistener)
        {
            
            restClient=apicheckoutrestclient;
            
            responseListener=apiresponselistener;
        }
}
