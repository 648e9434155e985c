/*
 * Callback for API requests, delivering a typed result or a Volley error.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

public interface ApiResponseListener<T> {
    void onResponse(T response);

    void onError(VolleyError error);
}
