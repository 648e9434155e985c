/*
 * Callback StoresManager uses to report how loading stores and locating the user ended.
 */
package com.oblaria.android.stores;

public interface StoresInterface {

    void handleResponse(StoresResponse response);

    enum StoresResponse {
        COMPLETE, NO_LOCATION, NO_STORES
    }
}
