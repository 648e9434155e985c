/*
 * Runs an analytics session against a remote service. startSession registers the device when no
 * stored device id exists, then resumes a stored session or starts a new one; when location is on,
 * it first connects a location client. Every server response passes through handleSessionResponse,
 * which updates the shared static Session, posts an event when the id changes and keeps the
 * heartbeat schedule in line with the server's interval. Updates made before a session is active
 * wait in callBacklog until a start or resume succeeds. pauseSession writes the Session to app
 * storage so that getSession can reload it later, and the getters below gather the device, network
 * and locale data for the Register and SessionStart payloads.
 */
package com.cyrolor.morelyticssdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.cyrolor.morelyticssdk.events.MorelyticsSessionIdUpdateEvent;
import com.cyrolor.morelyticssdk.model.Options;
import com.cyrolor.morelyticssdk.model.Register;
import com.cyrolor.morelyticssdk.model.RegisterResponse;
import com.cyrolor.morelyticssdk.model.Session;
import com.cyrolor.morelyticssdk.model.SessionResponse;
import com.cyrolor.morelyticssdk.model.SessionStart;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Set true only when a start or resume succeeds, and set false when a start or resume fails or
     * a pause finishes. updateSession checks it to choose between sending at once and queueing.
     */
    static boolean sessionActive = false;

    /**
     * Loaded lazily from SESSION_LOCATION, so read it through getSession rather than directly.
     */
    private static Session session;

    /**
     * Caller values merged into every SessionStart payload; mergeOptionsWithSessionStart resets
     * the push fields after each merge.
     */
    static Options startSessionOptions;

    /**
     * getLocation reads the last known location through this client; initGoogleApiClient creates
     * it.
     */
    static GoogleApiClient mGoogleApiClient;

    /**
     * A non-null value means a heartbeat schedule exists, because stopHeartbeatExecutor sets it
     * back to null.
     */
    private static ScheduledExecutorService heartbeatExecutorService;
    private static ScheduledExecutorService timerExecutorService;

    /**
     * Built when the class loads, so Morelytics.getApplication() must already return the
     * application before SessionManager is first used.
     */
    private static final String SESSION_LOCATION = Morelytics.getApplication().getFilesDir() + "/session";
    /**
     * A concurrent queue, because caller threads fill it and network callback threads drain it.
     */
    private static ConcurrentLinkedQueue<Runnable> callBacklog = new ConcurrentLinkedQueue<>();

    private SessionManager() {
    }

    /**
     * Passes null, so any options stored earlier stay in effect.
     */
    static void startSession() {
        startSession(null);
    }

    static void setStartSessionOptions(Options options) {
        startSessionOptions = options;
    }

    /**
     * Runs on a new thread because registration, the advertising id lookup and geocoding all
     * block. Non-null options replace the stored ones; null keeps them.
     */
    static void startSession(final Options options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (options != null) {
                    startSessionOptions = options;
                }

                Morelytics.getMappingFile();

                // With no stored device id the device registers first. A non-null response
                // re-enters startSession with no options, and that second pass takes the else
                // branch if a device id is then stored. A failed registration starts no session.
                if (TextUtils.isEmpty(getDeviceId())) {
                    RestClient.register(getRegisterPost(), new Callback<RegisterResponse>() {
                                @Override
                                public void success(RegisterResponse registerResponse, Response response) {
                                    if (registerResponse != null) {
                                        startSession();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            }
                    );
                } else {
                    // A non-empty stored id that does not end in "SESSION" counts as a session to
                    // resume; any other id leads to a new start.
                    if (!TextUtils.isEmpty(getSessionId()) && !getSessionId().endsWith("SESSION")) {
                        resumeSession();
                        // Starts the executors before the resume reply arrives. The resume success
                        // starts them again, but each start stops the existing schedule first, so
                        // one of each remains.
                        initExecutors();
                    } else {
                        // With location on, the start waits until the location client is connected
                        // so the payload can carry coordinates. A client that is already connected
                        // lets the start go out at once.
                        if (isLocationOn()) {
                            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                                sendStartSessionData();
                            } else {
                                initGoogleApiClient();
                            }
                        } else {
                            sendStartSessionData();
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Sends a new session start. A reply with a non-empty session id updates the Session, starts
     * the timers and marks the session active before the backlog is flushed; an empty id or a
     * network failure leaves the session inactive.
     */
    static void sendStartSessionData() {
        RestClient.startSession(getSessionStartPost(), new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                if (!TextUtils.isEmpty(sessionResponse.getSessionId())) {
                    handleSessionResponse(sessionResponse);
                    initExecutors();
                    sessionActive = true;
                    flushCallBacklog();
                } else {
                    sessionActive = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                sessionActive = false;
            }
        });
    }

    /**
     * When options is non-null, startSessionOptions must already be set, because six fields are
     * copied into it rather than replacing it.
     */
    static void updateSession(Options options) {
        if (options != null) {
            startSessionOptions.setPushLaunch(options.isPushLaunch());
            startSessionOptions.setPushId(options.getPushId());
            startSessionOptions.setAppVersion(options.getAppVersion());
            startSessionOptions.setUserId(options.getUserId());
            startSessionOptions.setCurrency(options.getCurrency());
            startSessionOptions.setAppLanguage(options.getAppLanguage());
        }

        // Without an active session and a known id, the update is queued and then sent by
        // flushCallBacklog after the next successful start or resume. The payload is built at send
        // time, so it reflects the options as they are then.
        if (sessionActive && !TextUtils.isEmpty(getSessionId())) {
            sendUpdateSessionInBackground();
        } else {
            callBacklog.add(new Runnable() {
                @Override
                public void run() {
                    sendUpdateSessionInBackground();
                }
            });
        }
    }

    /**
     * The payload is built on a new thread because getSessionStartPost geocodes and looks up the
     * advertising id, both of which block.
     */
    private static void sendUpdateSessionInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Building the payload clears the related session id, the first-run flag and the
                // push fields, so each of those is sent only once.
                sendUpdateSession(getSession(), getSessionStartPost());
            }
        }).start();
    }

    /**
     * Sends the given Session with a fresh start payload. A failure is ignored, so the update is
     * neither retried nor queued.
     */
    static void sendUpdateSession(Session session, SessionStart sessionStart) {
        RestClient.updateSession(session, sessionStart, new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                handleSessionResponse(sessionResponse);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Saves the Session before stopping the timers and sending the pause, so the stored copy holds
     * the session length counted so far. Changes from the pause reply update only the in-memory
     * copy.
     */
    static void pauseSession() {
        Utils.serializeData(getSession(), SESSION_LOCATION);
        stopExecutors();
        RestClient.pauseSession(getSession(), new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                handleSessionResponse(sessionResponse);
                sessionActive = false;
            }

            @Override
            public void failure(RetrofitError error) {
                sessionActive = false;
            }
        });
    }

    /**
     * Asks the server to continue the stored session. On success it marks the session active,
     * restarts the executors and flushes the backlog; on failure it leaves the session inactive.
     */
    static void resumeSession() {
        RestClient.resumeSession(getSession(), new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                handleSessionResponse(sessionResponse);
                sessionActive = true;
                initExecutors();
                flushCallBacklog();
            }

            @Override
            public void failure(RetrofitError error) {
                sessionActive = false;
            }
        });
    }

    /**
     * Called by the heartbeat schedule. The reply goes through handleSessionResponse, so the
     * server can change the heartbeat interval from here.
     */
    static void sendHeartbeat() {
        RestClient.heartbeat(getSession(), new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                handleSessionResponse(sessionResponse);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * First retries failed orders and transactions and sends journey data, then runs the queued
     * updates in the order they were added. poll can return null if another thread empties the
     * queue in between, which is why null is checked. Runnables added during the loop also run in
     * it.
     */
    static void flushCallBacklog() {
        OrderTrackingManager.flushFailedOrders();
        TransactionTrackingManager.flushFailedTransactions();
        JourneyTrackingManager.sendJourneyTrackingData();

        if (callBacklog != null && !callBacklog.isEmpty()) {
            while (!callBacklog.isEmpty()) {
                Runnable runnable = callBacklog.poll();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * getSession must be usable here, because the heartbeat interval comes from the stored
     * Session.
     */
    static void initExecutors() {
        startTimerExecutor();
        startHeartbeatExecutor(getSession().getHeartbeatTime());

        JourneyTrackingManager.startJourneyTrackerExecutorService();
    }

    static void stopExecutors() {
        stopTimerExecutor();
        stopHeartbeatExecutor();
        JourneyTrackingManager.stopJourneyTrackerExecutorService();
    }

    /**
     * Compares the stored id with the new one before overwriting it; reversing the two steps would
     * mean the id-change event is never posted.
     */
    protected static void handleSessionResponse(SessionResponse sessionResponse) {

        if (!getSession().getSessionId().equals(sessionResponse.getSessionId())) {
            EventBus.getDefault().post(new MorelyticsSessionIdUpdateEvent(sessionResponse.getSessionId()));
        }

        getSession().setSessionId(sessionResponse.getSessionId());

        // A length or heartbeat of zero or less in the reply keeps the stored value.
        if (sessionResponse.getSessionLength() > 0)
            getSession().setSessionLength(sessionResponse.getSessionLength());

        // A changed interval stops the old schedule so the check below starts a new one. For
        // example, a stored 30 and a reply of 60 stop the 30-second schedule and start one every
        // 60 seconds.
        if (sessionResponse.getHeartbeatTime() > 0) {
            if (sessionResponse.getHeartbeatTime() != getSession().getHeartbeatTime()) {
                getSession().setHeartbeatTime(sessionResponse.getHeartbeatTime());
                stopHeartbeatExecutor();
            }
        }

        // Also restarts a schedule that a pause stopped, unless Morelytics reports the app as
        // paused.
        if (!Morelytics.isPaused() && !isHeartbeatExecutorRunning()) {
            startHeartbeatExecutor(getSession().getHeartbeatTime());
        }

    }

    /**
     * The first heartbeat comes one full interval after scheduling, not at once. With a paused app
     * or an interval of zero or less, no executor is created, so isHeartbeatExecutorRunning stays
     * false.
     */
    private static void startHeartbeatExecutor(long heartbeatTime) {
        stopHeartbeatExecutor();

        if (!Morelytics.isPaused() && heartbeatTime > 0) {
            heartbeatExecutorService = Executors.newSingleThreadScheduledExecutor();
            heartbeatExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            }, heartbeatTime, heartbeatTime, TimeUnit.SECONDS);
        }
    }

    private static void stopHeartbeatExecutor() {
        if (isHeartbeatExecutorRunning()) {
            heartbeatExecutorService.shutdown();
            heartbeatExecutorService = null;
        }
    }

    private static boolean isHeartbeatExecutorRunning() {
        return heartbeatExecutorService != null;
    }

    /**
     * Ticks at once and then every second, so the Session's length counts the seconds while the
     * timer runs.
     */
    private static void startTimerExecutor() {
        stopTimerExecutor();

        timerExecutorService = Executors.newSingleThreadScheduledExecutor();
        timerExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                getSession().incrementSessionLength();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Shuts the executor down but keeps the reference; startTimerExecutor replaces it on the next
     * start.
     */
    private static void stopTimerExecutor() {
        if (timerExecutorService != null) {
            timerExecutorService.shutdown();
        }
    }

    private static void sendStartSessionDataInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendStartSessionData();
            }
        }).start();
    }

    /**
     * Both the connected and the connection-failed callbacks send the start data, so the session
     * starts whether or not location becomes available. The request goes out on a new thread.
     */
    static void initGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(Morelytics.getApplication())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        sendStartSessionDataInBackground();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        sendStartSessionDataInBackground();
                    }
                })
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Collects the device identifiers needed to obtain a device id. Each one falls back to an
     * empty string when it is unavailable.
     */
    static Register getRegisterPost() {
        Register register = new Register();
        register.setAdvertiserId(getAdvertiserId());
        register.setAndroidId(getAndroidId());
        register.setDeviceOS(getDeviceOS());
        register.setDeviceType(getDeviceType());
        register.setUniqueDeviceId(getUniqueDeviceId());

        return register;
    }

    /**
     * Reading the payload has side effects: the related session id is cleared, the first-run flag
     * is cleared and the push fields are reset. Two calls in a row therefore differ in those
     * fields.
     */
    static SessionStart getSessionStartPost() {
        SessionStart sessionStart = new SessionStart();
        sessionStart.setSessionId(getSessionId());
        sessionStart.setRelatedSessionId(getRelatedSessionId());
        sessionStart.setDeviceId(getDeviceId());
        sessionStart.setUserId(getUserId());
        sessionStart.setAppId(getAppId());
        sessionStart.setLocationOn(isLocationOn());
        sessionStart.setLongitude(getLongitude());
        sessionStart.setLatitude(getLatitude());
        sessionStart.setBluetoothOn(isBluetoothOn());
        sessionStart.setWifiSSID(getWifiSSID());
        sessionStart.setCountry(getCountry());
        sessionStart.setDeviceLanguage(getDeviceLanguage());
        sessionStart.setAccessibility(isAccessibility());
        sessionStart.setConnection(getConnection());
        sessionStart.setPushOn(isPushOn());
        sessionStart.setGpsAccuracy(getGpsAccuracy());
        sessionStart.setDidCrash(isDidCrash());
        sessionStart.setFirstRun(isFirstRun());
        sessionStart.setGmtOffset(getGmtOffset());
        sessionStart.setSessionLength(getSessionLength());
        sessionStart.setAdvertiserId(getAdvertiserId());

        sessionStart.setDeviceType(getDeviceType());
        sessionStart.setDeviceOS(getDeviceOS());
        sessionStart.setAndroidId(getAndroidId());
        sessionStart.setUniqueDeviceId(getUniqueDeviceId());

        // Runs last so stored options override the defaults, such as the empty value from
        // getUserId.
        mergeOptionsWithSessionStart(sessionStart);
        return sessionStart;
    }

    /**
     * The push fields are reset only after they are copied, so a push launch is reported in
     * exactly one payload.
     */
    static void mergeOptionsWithSessionStart(SessionStart sessionStart) {
        if (startSessionOptions != null) {
            sessionStart.setUserId(startSessionOptions.getUserId());
            sessionStart.setPushLaunch(startSessionOptions.isPushLaunch());
            sessionStart.setPushId(startSessionOptions.getPushId());
            sessionStart.setAppVersion(startSessionOptions.getAppVersion());
            sessionStart.setCurrency(startSessionOptions.getCurrency());
            sessionStart.setAppLanguage(startSessionOptions.getAppLanguage());
            consumeOptions(startSessionOptions);
        }
    }

    private static void consumeOptions(Options options) {
        options.setPushLaunch(false);
        options.setPushId("");
    }

    /**
     * A missing or unreadable saved copy yields a fresh Session. After the first call, the cached
     * instance is used and the file is not read again.
     */
    static Session getSession() {
        if (session == null) {
            Object obj = Utils.unSerializeData(SESSION_LOCATION);
            if (obj == null) {
                session = new Session();
            } else {
                session = (Session) obj;
            }
        }
        return session;
    }

    /**
     * Any exception, such as the client being null or not connected, gives an empty Location whose
     * latitude, longitude and accuracy are all zero.
     */
    static Location getLocation() {
        Location location = null;
        try {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (Exception e) {
        }
        return location == null ? new Location("") : location;
    }

    static String getSessionId() {
        return getSession().getSessionId();
    }

    /**
     * Read-and-clear, so the related id is sent only with the next payload.
     */
    static String getRelatedSessionId() {
        String relatedSessionId = getSession().getRelatedSessionId();
        getSession().setRelatedSessionId("");
        return relatedSessionId;
    }

    /**
     * Empty until a device id has been stored, which startSession uses to decide whether to
     * register.
     */
    static String getDeviceId() {
        return Utils.getStringFromSharedPreferences("DEVICE_ID");
    }

    @SuppressLint("HardwareIds")
    static String getAndroidId() {
        String androidId = "";
        if (Morelytics.getApplication() != null) {
            androidId = Settings.Secure.getString(Morelytics.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId == null ? "" : androidId;
    }


    /**
     * Needs READ_PHONE_STATE; without that permission or a telephony service, it returns an empty
     * string.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    static String getUniqueDeviceId() {
        String uniqueDeviceId = null;
        if (Morelytics.getApplication() != null) {
            if (Utils.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) Morelytics.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    uniqueDeviceId = telephonyManager.getDeviceId();
                }
            }
        }
        return uniqueDeviceId == null ? "" : uniqueDeviceId;
    }

    /**
     * getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread; that
     * exception is caught, so such a call yields an empty string.
     */
    static String getAdvertiserId() {
        String advertiserId = "";
        if (Utils.isGooglePlayServicesAvailable(Morelytics.getApplication())) {
            AdvertisingIdClient.Info advertisingIdInfo = null;
            try {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(Morelytics.getApplication());
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IllegalStateException e) {
            }
            advertiserId = advertisingIdInfo != null ? advertisingIdInfo.getId() : "";
        }

        return advertiserId;
    }

    static String getUserId() {
        return "";
    }

    static String getAppId() {
        return Morelytics.getApplication() == null ? "" : Morelytics.getApplication().getPackageName();
    }

    /**
     * Joins manufacturer, brand and model with single spaces.
     */
    static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Reports the API level, for example "28", rather than a release name.
     */
    static String getDeviceOS() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Needs a coarse or fine location permission. From API 19 it checks whether the location mode
     * is anything but off; before that it checks for a non-empty list of allowed providers. A
     * missing setting counts as off.
     */
    static boolean isLocationOn() {
        boolean isLocationOn = false;
        if (Utils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                Utils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    int locationMode = Settings.Secure.getInt(Morelytics.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE);
                    if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                        isLocationOn = true;
                    }
                } catch (Settings.SettingNotFoundException e) {
                }
            } else {
                String locationProviders = Settings.Secure.getString(Morelytics.getApplication().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (!TextUtils.isEmpty(locationProviders)) {
                    isLocationOn = true;
                }
            }
        }
        return isLocationOn;
    }

    static double getLongitude() {
        return getLocation().getLongitude();
    }

    static double getLatitude() {
        return getLocation().getLatitude();
    }

    /**
     * Three states: -1 without the Bluetooth permission, 0 when there is no adapter or it is off,
     * and 1 when it is on.
     */
    static int isBluetoothOn() {
        int value = 0;
        if (Utils.isPermissionGranted(Manifest.permission.BLUETOOTH)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                value = 1;
            }
        } else {
            value = -1;
        }

        return value;
    }

    /**
     * Returns the SSID only when Wi-Fi is enabled and ACCESS_WIFI_STATE is granted; otherwise it
     * returns an empty string.
     */
    static String getWifiSSID() {
        if (Morelytics.getApplication() != null && Utils.isPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) Morelytics.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getSSID();
                }
            }
        }
        return "";
    }


    /**
     * Geocodes the last known location. With no location, the point 0,0 is looked up, and a
     * geocoder IOException gives an empty string.
     */
    static String getCountry() {
        Location location = getLocation();
        Geocoder geocoder = new Geocoder(Morelytics.getApplication(), Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getCountryCode();
            }
        } catch (IOException e) {
        }
        return "";
    }

    static String getDeviceLanguage() {
        String deviceLanguage = Locale.getDefault().getLanguage();
        // Lowercasing with Locale.US keeps the result the same under device locales with their own
        // case rules.
        deviceLanguage = deviceLanguage.toLowerCase(Locale.US);
        switch (deviceLanguage) {
            // Java's Locale reports the old ISO 639 codes; map them to the current ones.
            case "iw":
                return "he";
            case "in":
                return "id";
            case "ji":
                return "yi";
            default:
                return deviceLanguage;
        }
    }

    static boolean isAccessibility() {
        if (Morelytics.getApplication() != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) Morelytics.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null) {
                return accessibilityManager.isEnabled();
            }
        }

        return false;
    }

    /**
     * Codes: "-1" for no permission, no connection or a zero subtype; "0" for Wi-Fi; otherwise the
     * subtype number as text, such as "13" for LTE.
     */
    static String getConnection() {
        String connection = "-1";

        if (Morelytics.getApplication() != null && Utils.isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) Morelytics.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null &&
                    activeNetwork.isConnected()) {

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Wifi connect
                    connection = "0";
                } else {
                    if (activeNetwork.getSubtype() != 0) {
                        connection = String.valueOf(activeNetwork.getSubtype());
                    }
                }
            }
        }

        return connection;
    }

    static boolean isPushOn() {
        return true;
    }

    static double getGpsAccuracy() {
        return getLocation().getAccuracy();
    }

    static boolean isDidCrash() {
        return false;
    }

    /**
     * True only on the first call ever, because the flag is written false at once; later payloads
     * report false.
     */
    static boolean isFirstRun() {
        boolean isFirstRun = Utils.getBooleanFromSharedPreferences("FIRST_RUN", true);
        if (isFirstRun) {
            Utils.saveBooleanToSharedPreferences("FIRST_RUN", false);
        }
        return isFirstRun;
    }

    /**
     * Includes daylight saving time in effect now. For example, UTC+5:30 gives 19800 seconds and
     * UTC-8 gives -28800.
     */
    static int getGmtOffset() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        return (int) TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(System.currentTimeMillis()));
    }

    /**
     * The seconds counted by the timer, or a value taken from a server reply.
     */
    static long getSessionLength() {
        return getSession().getSessionLength();
    }

    /**
     * Reports whether a start or resume has succeeded and no failure or pause has cleared it
     * since.
     */
    public static boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Lets other classes set the flag that updateSession checks.
     */
    public static void setSessionActive(boolean sessionActive) {
        SessionManager.sessionActive = sessionActive;
    }
}
