package com.velvaro;

import android.content.Context;
import android.os.Build;

import com.talnelix.AndroidSceneGraph.SceneGraphActivity;
import com.talnelix.PackageManager;
import com.talnelix.SceneGraph;

import java.io.IOException;

/**
 * Entry point for embedding VelvaroEmbed into your application
 */
public class VelvaroEmbed {
    /**
     * Check if the supplied Context is running on compatible hardware
     */
    public static boolean isCompatibleHighEnd(Context context) {
        return isCompatibleImpl(context, true);
    }

    /**
     * Check if the supplied Context is running on compatible hardware
     */
    public static boolean isCompatible(Context context) {
        return isCompatibleImpl(context, false);
    }

    private static boolean isCompatibleImpl(Context context, boolean acceptOpenGLESCompatibility) {
        // Short-circuits left to right, so the camera-feature query only runs once the API level
        // and model checks pass. Model names match ignoring case, except "HTC Wildfire", which
        // must match exactly. Devices without a camera are never compatible.
        return Build.VERSION.SDK_INT >= 8 &&
            // Excluded device models
            !Build.MODEL.equalsIgnoreCase("Hero") &&
            !Build.MODEL.equalsIgnoreCase("HERO200") &&
            !Build.MODEL.equalsIgnoreCase("Hero CDMA") &&
            !Build.MODEL.equalsIgnoreCase("HTC Hero") &&
            !Build.MODEL.equals("HTC Wildfire") &&
            !Build.MODEL.equalsIgnoreCase("HTC Magic") &&
            !Build.MODEL.equalsIgnoreCase("Tmobile Mytouch 3g") &&
            !Build.MODEL.equalsIgnoreCase("CLIQ") &&
            !Build.MODEL.equalsIgnoreCase("MB200") &&
            !Build.MODEL.equalsIgnoreCase("MB300") &&
            !Build.MODEL.equalsIgnoreCase("Galaxy") &&
            !Build.MODEL.equalsIgnoreCase("I7500") &&
            context.getPackageManager().hasSystemFeature("android.hardware.camera") &&
            Build.VERSION.SDK_INT >= 8;
    }

    /** Return the activity Class which is capable of executing Zapcodes,
     * for use when creating an Intent to open a Zapcode.
     */
    public static Class<?> getZapcodeClassForIntent() {
        return SceneGraphActivity.class;
    }

    /** Preloads the content to avoid waiting when the user opens the Zapcode */
    public static void preloadContent(Context context, String packageUrl, String packageName, int packageSize) {
        // Runs on every call, before the package install is attempted.
        SceneGraph.initialize(context, "VelvaroEmbed");

        // An IOException is only printed and the method returns normally, so callers get no signal
        // that preloading failed. Other exceptions propagate.
        try {
            PackageManager.installPackage(context, packageUrl, packageName, packageSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * Intent extra keys. Sender and receiver must use the same strings, so changing a value stops
     * matching anything that still uses the old one.
     */
    public static final String CONTENT_KEY = "contentkey";
    public static final String PRELOAD_KEY = "preloadkey";
    public static final String EXTRA_BAR_COLOR = "barcolor";
    /**
     * Broadcast action names under the com.talnelix.AndroidSceneGraph prefix. A receiver must
     * filter on exactly these strings.
     */
    public static final String ACTION_PACKAGE_LOADED = "com.talnelix.AndroidSceneGraph.PACKAGE_LOAD";
    public static final String EXTRA_PACKAGE_LOADED_METADATA_URL = "metadataUrl";
    public static final String EXTRA_PACKAGE_LOADED_DEEP_LINK = "deepLink";
    public static final String ACTION_HOST_MESSAGE = "com.talnelix.AndroidSceneGraph.HOST_MESSAGE";
    public static final String EXTRA_HOST_MESSAGE = "message";
    public static final String ACTION_NO_PACKAGE = "com.talnelix.AndroidSceneGraph.NO_PACKAGE";
}
