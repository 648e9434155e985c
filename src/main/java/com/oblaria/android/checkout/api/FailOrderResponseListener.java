/*
 * On success, clears the order held by ApiCheckoutManager and calls getBasket with "failOrder", so
 * the caller receives the basket result rather than the returned Order.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.oblaria.android.checkout.api.model.Order;

class FailOrderResponseListener implements Response.Listener<Order>
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(Order order)
        {
            // Cleared before getBasket is called, so the shared state holds no order while the
            // basket is loading.
            ApiCheckoutManager.getInstance().setOrder(null);
            restClient.getBasket("failOrder", responseListener);
        }

        FailOrderResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
