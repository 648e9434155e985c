/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), which no package registry serves: the type of
 * the SDKs handed to Fabric.with. Only what the app calls.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called once by Fabric.with with the application context. */
    protected abstract void onStart(Context context);
}
