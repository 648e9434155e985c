/*
 * Callback pair that returns a download's result or its Volley error.
 */
package com.oblaria.android.features.names;

import com.android.volley.VolleyError;

public interface ResultListener<T> {
    void onResultSucceeded(T result);
    void onResultFailure(VolleyError error);
}
