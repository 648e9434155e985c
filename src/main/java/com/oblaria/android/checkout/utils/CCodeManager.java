/*
 * Holds one lazily created shared instance that stores a code string set through setcCode;
 * resetInstance swaps in a fresh instance, dropping the stored value.
 */
package com.oblaria.android.checkout.utils;

public class CCodeManager {

    private static CCodeManager mInstance;

    private String cCode;

    public static CCodeManager getInstance() {
        if (mInstance == null) {
            mInstance = new CCodeManager();
        }

        return mInstance;
    }

    public void resetInstance() {
        mInstance = new CCodeManager();
    }

    private CCodeManager() {


    }

    public void setcCode(String cCode) {
        this.cCode = cCode;
    }
}
