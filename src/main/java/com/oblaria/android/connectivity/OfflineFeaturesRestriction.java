/*
 * Shows an offline alert with an OK button over the given activity when there is no network
 * connection, and does nothing otherwise.
 */
package com.oblaria.android.connectivity;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public final class OfflineFeaturesRestriction {
    /**
     * Read once when the class loads, so later settings updates do not change the message shown.
     */
    private static final String OFFLINE_MESSAGE = SettingsManager.getInstance().getString("OfflineMessage");
    public static void checkConnectionAndDisplayMessage(Activity activity) {
        if (!NNUtils.hasNetworkConnection()) {
            new AlertDialog.Builder(activity)
                    .setTitle("Offline")
                    .setMessage(OFFLINE_MESSAGE)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
