package com.cyrolor.framework.nnviews.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnsettings.versioncheck.NNVersionCheck;
import com.cyrolor.framework.nnsettings.versioncheck.NNVersionCheckInterface;
import com.cyrolor.framework.nnsettings.versioncheck.model.VersionCheckPOJO;

/**
 * An activity that loads settings from the server and checks for version updates
 */
public abstract class NNStartupActivity extends FragmentActivity implements NNVersionCheckInterface {
    private static final String TAG = NNStartupActivity.class.getSimpleName();
    private AlertDialog alertDialog;

    /**
     * Passing this extra as true when starting the activity makes onCreate end the whole task and
     * process instead of starting up.
     */
    public static final String KILL_APP = "kill_app";
    private static final String APP_VERSION = "AppVersion";

    /***
     * Loads the settings from the backend
     * Calls the backend to check the version of the application
     */
    public void initStartupDefaults() {
        // The version check reports back to this activity through onVersionCheckResponse or
        // onVersionCheckErrorResponse.
        SettingsManager.getInstance().updateSettingsFromServer();
        NNVersionCheck.INSTANCE.checkVersion(this);
    }

    @Override
    public void onVersionCheckResponse(VersionCheckPOJO response) {
        // Checks whether the response from the server is not null
        // If it is then it continues to run the app
        if (!isFinishing() && response != null) {
            // The release notes are joined one per line and become the body of whichever dialog is
            // shown.
            String whatsNewString = TextUtils.join("\n", NNVersionCheck.INSTANCE.getWhatsNew());

            // Only results 1, 2 and 3 are handled. Any other result neither continues startup nor
            // finishes the activity.
            switch (NNVersionCheck.INSTANCE.validateVersionCheck()) {
                case 1:
                    // Version is current
                    continueStartup();
                    break;
                case 2:
                    // An update is available
                    final boolean[] handled = new boolean[1];
                    alertDialog = new AlertDialog.Builder(NNStartupActivity.this).setTitle(NNSettings.string("AppUpdateAvailableTitle", "Update Available")).setMessage(whatsNewString).setPositiveButton(NNSettings.string("AppUpdateAvailableUpdateNowButton", "Update now"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handled[0] = true;
                            runUpdate();
                            finish();
                        }
                    }).setNegativeButton(NNSettings.string("AppUpdateAvailableCancelButton", "Not now"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handled[0] = true;
                            continueStartup();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handled[0] = true;
                            continueStartup();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!handled[0]) {
                                continueStartup();
                            }
                        }
                    }).show();
                    break;
                case 3:
                    // This version has been killed
                    alertDialog = new AlertDialog.Builder(NNStartupActivity.this).setTitle(NNSettings.string("AppOutOfDateTitle", "Update Available")).setMessage(whatsNewString).setPositiveButton(NNSettings.string("AppOutOfDateUpdateButton", "Update now"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runUpdate();
                            finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    }).show();
                    break;
                default:
                    break;
            }
        } else {
            continueStartup();
        }
    }

    /**
     * Should contain all logic to continue the app, this could be go to a home activity, continue to show splash screen etc.
     */
    public abstract void continueStartup();

    /**
     * Logic to open up the playstore, the activity is finished after this is called
     * Can be done as simply as:
     * <code>
     * <p>
     * startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
     * </p>
     * </code>
     */
    public abstract void runUpdate();

    @Override
    public void onVersionCheckErrorResponse(VolleyError error) {
        // A failed version check never blocks startup; it continues unless the activity is already
        // finishing.
        if (!isFinishing()) {
            continueStartup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getBooleanExtra(KILL_APP, false)) {
            // Kills the app
            finishAffinity();
            System.exit(0);
        } else {
            beginStartup();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here fires the dialog's dismiss listener, so leaving the activity continues
        // startup for case 2 and finishes it for case 3.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Called from onCreate when the app starts
     */
    public abstract void beginStartup();

    /**
     * Retrieves version number from settings and load it to shared preferences
     */
    public void saveVersionNumberToSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putString(APP_VERSION, SettingsManager.getInstance().getAppVersion()).apply();
    }

    /**
     * Indicates whether the stored version number differs from the app version in settings
     * @return true if the app has been updated since the version number was saved
     */
    public boolean hasAppBeenUpdated() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Before saveVersionNumberToSharedPreferences has run, the empty default is compared, so a
        // non-empty settings version reads as updated.
        String appVersion = sharedPreferences.getString(APP_VERSION, "");
        return !appVersion.equals(SettingsManager.getInstance().getAppVersion());
    }
}
