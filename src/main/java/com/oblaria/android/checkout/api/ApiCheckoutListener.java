/*
 * Base Volley success listener that stores basket, customer and order responses in the
 * ApiCheckoutManager singleton for later checkout steps; subclasses that override onResponse keep
 * this only if they call super.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.basket.BasketModel;

public abstract class ApiCheckoutListener<T> implements Response.Listener<T> {

    public void onResponse(T response) {
        if (response != null) {

            // Null responses and any other types are not stored.
            if (response instanceof BasketModel) {
                ApiCheckoutManager.getInstance().setBasketId(((BasketModel) response).getBasketId());
                ApiCheckoutManager.getInstance().setBasketModel((BasketModel) response);
            } else if (response instanceof Customer) {
                ApiCheckoutManager.getInstance().setCustomer((Customer) response);
            } else if (response instanceof Order) {
                ApiCheckoutManager.getInstance().setOrder((Order) response);
            }
        }
    }
}
