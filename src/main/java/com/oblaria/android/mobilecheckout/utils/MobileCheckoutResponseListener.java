/*
 * Callback pair for an asynchronous call: a typed result on success, or the Volley error on
 * failure.
 */
package com.oblaria.android.mobilecheckout.utils;

import com.android.volley.VolleyError;

public interface MobileCheckoutResponseListener<T> {

    void onResponse(T response);
    void onError(VolleyError error);

}
