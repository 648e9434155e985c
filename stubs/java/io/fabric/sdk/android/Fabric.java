/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no package registry serves: it starts the kits
 * it is given and remembers that it has. Only the members the app calls.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Fabric singleton;

    private Fabric() {}

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric();
                for (Kit kit : kits) {
                    kit.onStart(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
