/*
 * Abstract base Application that, when shouldInit allows, publishes itself as a static instance
 * and sets up shared services in onCreate. It compares the stored version with the installed one
 * to set the run mode, registers Foreground, calls the subclass init, and hands the subclass
 * action manager to NNActionManager. It also registers a connectivity receiver that posts
 * ConnectivityChangeEvent on EventBus while the app is in the foreground. Foreground feeds it the
 * top activity and pause times, and checkLastAccessTime calls updateSettings when a resume comes
 * more than five seconds after the last pause.
 */
package com.cyrolor.framework.nnbase;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManagerInterface;
import com.cyrolor.framework.nnbase.utilities.Prefs;

import org.greenrobot.eventbus.EventBus;

public abstract class NNApplication extends Application {
    private static final String PREFS_NN_VERSION = "APP_VERSION";
    private static final String TAG = "NNApplication";
    /**
     * Milliseconds since the last pause after which a resume triggers updateSettings.
     */
    private static final int BACKGROUND_TIMEOUT = 5000;
    /**
     * Set only in onCreate when shouldInit is true; until then getContext and getInstance return
     * null.
     */
    private static NNApplication instance;
    private String currentTopActivity;
    private RunMode runMode = RunMode.RUN;
    /**
     * Zero until Foreground records the first pause.
     */
    private long lastAccessTime;

    void setCurrentTopActivity(String currentTopActivity) {
        this.currentTopActivity = currentTopActivity;
    }

    void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (shouldInit()) {
            // Set first so that the lifecycle callbacks, which reach the app through getInstance,
            // find a non-null instance.
            instance = this;

            checkAppUpdated();

            // isForeground depends on this call, since Foreground.get throws until init has run.
            Foreground.init(this);

            // Subclass init runs after the run mode is set, so it can read getRunMode.
            init();

            // Configure the action manager for the app
            NNActionManager.INSTANCE.setDelegateInstance(getActionManager());

            //Start listening for connectivity changed events
            NNConnectivityChangeBroadcastReceiver connectivityChangeBroadcastReceiver =
                    new NNConnectivityChangeBroadcastReceiver(instance);
            registerReceiver(connectivityChangeBroadcastReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    protected abstract void init();

    public abstract NNActionManagerInterface getActionManager();

    public static Context getContext() {
        return instance;
    }

    public static NNApplication getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return Foreground.get().isForeground();
    }

    /**
     * get the current top activity class name
     *
     * @return String the current top activity name
     */
    public String getCurrentTopActivity() {
        // Before any activity has resumed, null is replaced by an empty string, which is also
        // stored.
        if (currentTopActivity == null) {
            currentTopActivity = "";
        }
        return currentTopActivity;
    }

    void checkLastAccessTime() {
        // On a resume with no pause recorded yet, the current time is stored and no update
        // happens.
        if (lastAccessTime == 0) {
            lastAccessTime = System.currentTimeMillis();
        } else {
            // Holds the current time rather than a span. Example: paused at 10000 and resumed at
            // 16000 gives 16000 > 15000, so updateSettings runs; a resume at 14000 does not
            // trigger it.
            long timeSinceLastAccess = System.currentTimeMillis();
            if (timeSinceLastAccess > lastAccessTime + BACKGROUND_TIMEOUT) {
                updateSettings();
            }
        }
    }

    public RunMode getRunMode() {
        return runMode;
    }

    private void checkAppUpdated() {

        // Version saved by the previous launch; empty means no launch was recorded.
        String prevVersion = Prefs.getString(PREFS_NN_VERSION);
        String curVersion;
        try {
            PackageInfo pInfo =
                    getPackageManager().getPackageInfo(getPackageName(), 0);
            curVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(TAG, "Couldn't find app version code");
            // On lookup failure the empty string is both compared and saved.
            curVersion = "";
        }

        // Example: stored "1.0" with installed "1.1" gives UPDATE, nothing stored gives
        // FRESH_INSTALL, and equal versions give RUN.
        if (TextUtils.isEmpty(prevVersion)) {
            runMode = (RunMode.FRESH_INSTALL);
        } else if (!prevVersion.equals(curVersion)) {
            // Have upgraded the app
            runMode = (RunMode.UPDATE);
        } else {
            runMode = (RunMode.RUN);
        }

        // Update the preferences with this version
        Prefs.putString(PREFS_NN_VERSION, curVersion);
    }

    public enum RunMode {FRESH_INSTALL, UPDATE, RUN;}

    protected abstract void updateSettings();

    /**
     * Returning false skips all setup in onCreate and leaves the static instance null.
     */
    protected boolean shouldInit(){
       return true;
    };

    public static class ConnectivityChangeEvent {

        private boolean connected;

        ConnectivityChangeEvent(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }

    static class NNConnectivityChangeBroadcastReceiver extends BroadcastReceiver {

        final NNApplication application;

        NNConnectivityChangeBroadcastReceiver(NNApplication application) {
            this.application = application;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Events are posted only while the app is in the foreground. The receiver is
            // registered after Foreground.init, so the Foreground.get call inside isForeground
            // does not throw.
            if (intent != null && NNApplication.getInstance().isForeground()) {
                // connected is the inverse of EXTRA_NO_CONNECTIVITY and is treated as true when
                // the extra is absent.
                EventBus.getDefault().post(new ConnectivityChangeEvent
                        (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)));
            }
        }
    }
}
