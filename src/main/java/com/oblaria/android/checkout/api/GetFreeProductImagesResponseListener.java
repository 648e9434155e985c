/*
 * Volley success callback that passes the FreeProduct straight to the wrapped listener, without
 * base-class handling or any update to ApiCheckoutManager.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.oblaria.android.checkout.api.model.basket.FreeProduct;

class GetFreeProductImagesResponseListener implements Response.Listener<FreeProduct>
    {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(FreeProduct freeProduct)
        {
            // There is no null check, so the wrapped listener must be non-null.
            responseListener.onResponse(freeProduct);
        }

        GetFreeProductImagesResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
