/*
 * Stores any Customer response as the shared parent profile and ignores null or other responses.
 */
package com.oblaria.android.account;

import com.android.volley.Response;
import com.oblaria.android.checkout.api.model.Customer;

public class ApiCustomerResponseListener<T> implements Response.Listener<T> {

    @Override
    public void onResponse(T response) {

        if(response != null && response instanceof Customer){
            ApiCustomerManager.getInstance().setParentProfile((Customer) response);
        }
    }
}
