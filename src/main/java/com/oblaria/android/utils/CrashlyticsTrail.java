/*
 * Formats breadcrumb events as "category|action|label" and writes them, like plain error strings,
 * to the Crashlytics log, but only once Fabric has been initialized; before that nothing is
 * logged. The boolean overload and the two-argument overload both reduce to the three-string form,
 * the latter with an empty label.
 */
package com.oblaria.android.utils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class CrashlyticsTrail {

    private static ArrayList<String> trail = new ArrayList<>();

    public static void dropBreadCrumb(String category, String action, String label) {

        String trailString = String.format("%s|%s|%s", category, action, label);

        if (Fabric.isInitialized()) {
            Crashlytics.log(trailString);
        }
    }
    public static void dropBreadCrumb(String category, String action, boolean value) {
        dropBreadCrumb(category,action,String.valueOf(value));
    }

    public static void dropBreadCrumb(String category, String action) {
        dropBreadCrumb(category,action,"");
    }

    public static ArrayList<String> getTrail() {
        return trail;
    }

    public static void logError(String error) {
        if (Fabric.isInitialized()) {
            Crashlytics.log(error);
        }
    }
}
