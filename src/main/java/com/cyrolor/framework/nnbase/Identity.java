/*
 * Static helpers that read device and install details: a platform label from the OS name and
 * manufacturer, the installer package, the phone device ID, the Android ID, an ID built from both,
 * and a package version name. All except getPlatform, getVersionName and the deprecated check
 * reach the system through NNApplication.getContext. They therefore depend on
 * NNApplication.onCreate having set its instance.
 */
package com.cyrolor.framework.nnbase;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyrolor.framework.nnbase.permissions.PermissionHelper;

/**
 * Collect device identity data
 */
public class Identity {
    public final static String AMAZON = "amazon";
    public final static String BLACKBERRY = "blackberry";
    public static final String GOOGLE = "google";
    public static final String UNKNOWN = "unknown";
    private static final String TAG = Identity.class.getSimpleName();

    @Deprecated
    public static boolean isAmazon(Context context) {
        String man = Build.MANUFACTURER;
        System.out.println(man);
        // Case-sensitive, so only a manufacturer of exactly "Amazon" matches.
        if (man.equals("Amazon")) {
            return true;
        }
        return false;
    }

    public static String getPlatform() {
        String platform = GOOGLE;
        String os = System.getProperty("os.name");
        // A qnx OS name wins before the manufacturer is looked at; any other combination stays
        // GOOGLE.
        if (os.equals("qnx")) {
            platform = BLACKBERRY;
        } else {
            String man = Build.MANUFACTURER;
            if (man.equals("Amazon")) {
                platform = AMAZON;
            }
        }
        return platform;
    }

    public static String getInstallerPackageName() {
        String instPackageName = "";
        try {
            // Any exception is logged and leaves the empty string in place.
            instPackageName = NNApplication.getContext().getPackageManager()
                    .getInstallerPackageName(NNApplication.getContext().getPackageName());
        } catch (Exception e) {
            Log.e(TAG, "Exception getting installationSource", e);
        }
        // A null installer, which the package manager returns when none is recorded, falls through
        // to the empty string below.
        if (instPackageName != null) {
            return instPackageName;
        }
        try {
            instPackageName = "";
        } catch (Exception e) {
            Log.e(TAG, "Exception getting installationSource", e);
        }
        return instPackageName;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        String deviceId = "";

        // Without READ_PHONE_STATE granted, the result is the empty string rather than null.
        if (PermissionHelper.INSTANCE.checkGrantedPermission("android.permission.READ_PHONE_STATE")) {
            TelephonyManager telephonyManager = (TelephonyManager) NNApplication.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        }

        return deviceId;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(NNApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getUniqueID() {
        String uniqueID;
        // Because getDeviceId returns "" when permission is missing, "0" is chosen only when both
        // lookups return null. Each lookup runs again on the next line, and concatenation writes a
        // null part as the text "null".
        if (getAndroidId() == null && getDeviceId() == null) {
            uniqueID = "0";
        } else {
            uniqueID = getAndroidId() + getDeviceId();
        }

        return uniqueID;
    }

    /**
     * Returns the version name of the package that contains the given component class.
     *
     * @return the version name specified in the application manifest, or in case of an error an
     * empty string.
     */
    public static String getVersionName(Context context, Class<?> cls) {
        try {
            // ComponentName takes its package name from context, so the package looked up is the
            // context's package.
            ComponentName comp = new ComponentName(context, cls);
            PackageInfo pinfo;

            pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
