/*
 * Application subclass that sets up crash reporting, bug reporting, analytics and settings when
 * the app process starts, and relays identifier and settings events over the default EventBus. The
 * constructor stores the singleton that static getContext returns. attachBaseContext installs
 * MultiDex before onCreate runs. init registers this object for events, so Morelytics device and
 * session ids flow into settings substitutions and downloaded settings flow back into Morelytics
 * preferences. Static state covers the instance, a lazily built analytics tracker and a recent
 * access timestamp.
 */
package com.oblaria.android;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.Credentials;
import com.cyrolor.bugreporter.BugReportListener;
import com.cyrolor.bugreporter.BugReporter;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManagerInterface;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.events.NNSettingsCoreSubstitutionsUpdateEvent;
import com.cyrolor.framework.nnsettings.qa.EnvironmentManager;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnsettings.settings.model.SettingsDownloadedEvent;
import com.cyrolor.framework.nnsettings.utilities.UnpackAssets;
import com.cyrolor.morelyticssdk.Morelytics;
import com.cyrolor.morelyticssdk.events.MorelyticsDeviceIdUpdateEvent;
import com.cyrolor.morelyticssdk.events.MorelyticsSessionIdUpdateEvent;
import com.cyrolor.morelyticssdk.model.LogLevel;
import com.cyrolor.morelyticssdk.model.Options;

import hu.supercluster.paperwork.Paperwork;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MCApplication extends NNApplication implements BugReportListener {

    final private static String TAG = MCApplication.class.getSimpleName();
    /**
     * Assigned by the constructor; getContext returns null until the application object has been
     * constructed.
     */
    private static MCApplication instance;
    /**
     * Built on first use by getDefaultTracker under the class lock, then reused.
     */
    private static Tracker tracker;

    /**
     * Starts at 0 and changes only through setRecentAccessTime; no meaning is given to it here.
     */
    private static long recentAccessTime = 0;

    /**
     * Setting instance here lets static getContext return the application as soon as Android
     * constructs it, before onCreate.
     */
    public MCApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // With false, selectCase initialises the shared Volley request instance; init makes the
        // same call.
        selectCase(false);

        // Fabric starts Crashlytics before the setString calls below, so those keys are attached
        // to the running kit.
        Fabric.with(this, new Crashlytics());

        // Paperwork reads values recorded at build time, keyed "appSHA" and "buildtime".
        Paperwork paperwork = new Paperwork(getContext());
        Crashlytics.setString("gitSHA", paperwork.get("appSHA"));
        Crashlytics.setString("buildTime", paperwork.get("buildtime"));
        Crashlytics.setString("environment", EnvironmentManager.getEnvironmentName());

        // The loaded options are adjusted here and only take effect when passed to Morelytics.init
        // at the end of onCreate.
        Options options = Morelytics.loadOptions();
        options.setLogLevel(LogLevel.NONE);
        options.setAppVersion("2.9.18");
        options.setCurrency("GBP");
        options.setUserId(Credentials.loadUsername());
        options.setAppLanguage(Locale.ENGLISH.getLanguage());

        // The bug reporter runs only when the setting EnableBugReporter is true, default false;
        // passing this as listener lets getAdditionalDetails add text to reports.
        BugReporter.get(this)
                .setEnabled(SettingsManager.getInstance().getBoolean("EnableBugReporter", false))
                .setBugReportListener(this)
                .setTrailList(CrashlyticsTrail.getTrail())
                .start();

        Morelytics.init(this, SettingsManager.getInstance().getString("MorelyticsApiKey", "YOUR_MORELYTICS_API_KEY"), options);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public NNActionManagerInterface getActionManager() {
        // Returns a new MCActionManager on every call; init hands one to NNActionManager as its
        // delegate.
        return new MCActionManager();
    }

    @Override
    protected void init() {
        // Registering makes the three @Subscribe methods receive events; settings are initialised
        // before Volley, the action manager delegate and asset unpacking.
        EventBus.getDefault().register(this);
        SettingsManager.getInstance().init();
        selectCase(false);
        NNActionManager.INSTANCE.setDelegateInstance(getActionManager());
        UnpackAssets.INSTANCE.init();
    }

    @Override
    protected void updateSettings() {
        SettingsManager.getInstance().updateSettingsFromServer();
    }

    /**
     * True makes OKHttpManager accept all HTTPS connections; false initialises Volley instead.
     */
    private void selectCase(boolean versionUpgrade) {
        if (versionUpgrade) {
            setCertificateTruster();
        } else {
            VolleyRequest volleyRequestInstance = VolleyRequest.getInstance();
            volleyRequestInstance.init();
        }
    }

    @Subscribe
    public void onMorelyticsDeviceIdUpdateEvent(MorelyticsDeviceIdUpdateEvent event) {
        // The device id is read from Morelytics, not from the event, and posted as the {DEVICEID}
        // substitution for settings.
        NNSettingsCoreSubstitutionsUpdateEvent settingsUpdateEvent = new NNSettingsCoreSubstitutionsUpdateEvent();
        settingsUpdateEvent.put("{DEVICEID}", Morelytics.getDeviceId());
        EventBus.getDefault().post(settingsUpdateEvent);
    }

    @Subscribe
    public void onMorelyticsSessionIdUpdateEvent(MorelyticsSessionIdUpdateEvent event) {
        NNSettingsCoreSubstitutionsUpdateEvent settingsUpdateEvent = new NNSettingsCoreSubstitutionsUpdateEvent();
        // Unlike the device id handler, the session id comes from the event itself, posted as
        // {MLSESSIONID}.
        settingsUpdateEvent.put("{MLSESSIONID}", event.getSessionId());
        EventBus.getDefault().post(settingsUpdateEvent);
    }

    @Subscribe
    public void onSettingsDownloadedEvent(SettingsDownloadedEvent event) {
        // After each settings download, JourneyTrackingDisabled (default false) is copied into
        // Morelytics preferences under journey_tracking_switch.
        Map<String, Object> preferences = new HashMap<>();
        preferences.put("journey_tracking_switch", NNSettings.bool("JourneyTrackingDisabled", false));
        Morelytics.savePreferences(preferences);
    }

    private void setCertificateTruster() {
        OKHttpManager.INSTANCE.allowAllHttps();
    }

    @Override
    public String getAdditionalDetails() {
        // Produces three labelled lines, for example "Environment: X", then the device id, then
        // the Morelytics session id.
        return String.format("Environment: %s\nDevice ID: %s\nML Session: %s", EnvironmentManager.getEnvironmentName(), NNUtils.INSTANCE.getNNDeviceId(), Morelytics.getSessionId());
    }

    /**
     * Gets the default {@link Tracker} for this application.
     * @return tracker
     */
    synchronized public static Tracker getDefaultTracker() {
        // Synchronization ensures concurrent first callers create only one tracker; getContext
        // must already return the instance.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getContext());
            tracker = analytics.newTracker(R.xml.analytics_global_config);
        }
        return tracker;
    }

    public static void setRecentAccessTime(long recentAccessTime) {
        MCApplication.recentAccessTime = recentAccessTime;
    }

    public static long getRecentAccessTime() {
        return MCApplication.recentAccessTime;
    }
}
