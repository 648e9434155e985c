/*
 * Static entry point of the analytics SDK. init saves the API key to shared preferences, registers
 * activity lifecycle and component callbacks on the Application, reads the mapping URL and log
 * level from Options, and passes those Options to SessionManager. Most public track methods check
 * that an API key is stored and then forward to a tracking manager. The lifecycle callbacks share
 * the paused flag: the first resume after a pause starts a session, and a pause schedules a
 * delayed move to background that a following resume cancels. getMappingFile fetches a Mapping
 * over the network, caches it encrypted on disk, and falls back to that cache when the request
 * fails.
 */
package com.cyrolor.morelyticssdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrolor.morelyticssdk.model.Basket;
import com.cyrolor.morelyticssdk.model.LogLevel;
import com.cyrolor.morelyticssdk.model.Mapping;
import com.cyrolor.morelyticssdk.model.Options;
import com.cyrolor.morelyticssdk.model.Order;
import com.cyrolor.morelyticssdk.model.Transaction;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class Morelytics {

    private static final String TAG = Morelytics.class.getSimpleName();

    private static Application mApplication;

    private static String mappingUrl;

    private static ComponentCallbacks2 componentCallbacks;

    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Starts true, so the very first resumed activity counts as coming to the foreground and
     * starts a session. The lifecycle callbacks, the delayed pause runnable and onTrimMemory all
     * read and write it.
     */
    static boolean paused = true;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so the first call
     * to getBackgroundHandler decides which thread runs the delayed pause.
     */
    private static Handler backgroundHandler;

    /**
     * Stays ALL unless init receives Options with a non-null log level.
     */
    private static LogLevel logLevel = LogLevel.ALL;
    /**
     * Null until a fetch succeeds or a saved copy is loaded from disk; both callbacks in
     * getMappingFile assign it while holding mappingLock.
     */
    static Mapping mappings;
    /**
     * Set before a mapping request starts and cleared in both callbacks, so calls made while a
     * request is outstanding return early.
     */
    static boolean gettingMapping = false;

    static final Object mappingLock = new Object();

    /**
     * Both arguments are checked before any state changes, so an invalid call throws and leaves
     * the earlier state as it was. Null options are allowed and are still passed on to
     * SessionManager.
     */
    public static void init(Application application, String apiKey, Options options) throws IllegalArgumentException {

        if (application == null) {
            throw new IllegalArgumentException("Application must not be null!");
        }

        if (TextUtils.isEmpty(apiKey)) {
            throw new IllegalArgumentException("Must provide a valid API Key!");
        }

        mApplication = application;

        // Other calls check for this stored key through isApiKeyValid, which throws until it has
        // been saved.
        saveApiKey(apiKey);

        mApplication.registerActivityLifecycleCallbacks(getActivityLifecycleCallbacks());

        mApplication.registerComponentCallbacks(getComponentCallbacks());



        // With null options, or with a null log level inside them, the earlier mappingUrl or
        // logLevel value is kept.
        if (options != null) {
            mappingUrl = options.getMappingUrl();
            if (options.getLogLevel() != null) {
                logLevel = options.getLogLevel();
            }
        }

        SessionManager.setStartSessionOptions(options);

    }

    /**
     * Never returns false: it either returns true or throws, so the if checks in callers go ahead
     * only when a key is stored.
     */
    private static boolean isApiKeyValid() throws IllegalStateException {
        if (TextUtils.isEmpty(Morelytics.getApiKey())) {
            throw new IllegalStateException("Error not initialized - Please call Morelytics.init(Application application, Options options); first.");
        }

        return true;
    }

    public static void updateSession(Options options) throws IllegalArgumentException {
        if (Morelytics.isApiKeyValid()) {
            SessionManager.updateSession(options);
        }
    }

    public static Transaction.TransactionBuilder newTransaction() {
        return new Transaction.TransactionBuilder();
    }

    public static void trackTransaction(Transaction purchase) throws IllegalArgumentException {

        if (Morelytics.isApiKeyValid()) {
            TransactionTrackingManager.transact(purchase);
        }
    }

    public static void trackOrder(Order order) throws IllegalArgumentException {
        if (Morelytics.isApiKeyValid()) {
            OrderTrackingManager.trackOrder(order);
        }
    }

    public static void trackBasket(Basket basket) throws IllegalArgumentException {
        if (Morelytics.isApiKeyValid()) {
            BasketManager.basket(basket);
        }
    }

    public static void trackEntry(String activity, String breadcrumb, String arbitraryData) {
        if (Morelytics.isApiKeyValid()) {
            JourneyTrackingManager.trackEntry(activity, breadcrumb, arbitraryData);
        }
    }

    public static void trackEntry(String activityName, HashMap<String, String> jsonData) {
        if (Morelytics.isApiKeyValid()) {
            JourneyTrackingManager.trackEntry(activityName, jsonData);
        }
    }

    public static void trackEvent(String activity, String event, String arbitraryData) {
        if (Morelytics.isApiKeyValid()) {
            JourneyTrackingManager.trackEvent(activity, event, arbitraryData);
        }
    }

    /**
     * Unlike the other overloads, this one does not check for an API key.
     */
    public static void trackEntry(Fragment fragment) {
        JourneyTrackingManager.trackEntry(fragment);
    }


    private static void saveApiKey(String apiKey) {
        Utils.saveStringToSharedPreferences("MORELYTICS_API_KEY", apiKey);
    }

    /**
     * A null or empty map does nothing. Only String and Boolean values are stored; any other
     * value, including null, is logged and skipped, and the remaining entries are still saved.
     */
    public static void savePreferences(Map<String, Object> savingPrefs) {
        if (savingPrefs != null && savingPrefs.size() != 0) {
            for (Map.Entry<String, Object> prefsEntry : savingPrefs.entrySet()) {
                if (prefsEntry.getValue() instanceof String) {
                    Utils.saveStringToSharedPreferences(prefsEntry.getKey(), (String) prefsEntry.getValue());
                } else if (prefsEntry.getValue() instanceof Boolean) {
                    Utils.saveBooleanToSharedPreferences(prefsEntry.getKey(), (Boolean) prefsEntry.getValue());
                } else {
                    Log.e(TAG, (prefsEntry.getValue() == null ? "null" : prefsEntry.getValue().getClass().getSimpleName()) + " type not supported for Morelytics.savePreferences()");
                }
            }
        }
    }

    public static String getApiKey() {
        return Utils.getStringFromSharedPreferences("MORELYTICS_API_KEY");
    }

    public static Application getApplication() {
        return Morelytics.mApplication;
    }

    public static String getSessionId() {
        return SessionManager.getSessionId();
    }

    public static String getDeviceId() {
        return Utils.getStringFromSharedPreferences("DEVICE_ID");
    }

    public static Options loadOptions() {
        return new Options();
    }

    public static Basket.BasketBuilder loadBasket() {
        return new Basket.BasketBuilder();
    }

    static LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Returns an empty string rather than null when no regex has been stored.
     */
    public static String getStringPriceRegex() {
        String regex = Utils.getStringFromSharedPreferences("stringPriceRegex");
        if (TextUtils.isEmpty(regex)) {
            regex = "";
        }
        return regex;
    }

    static Mapping getMappings() {
        return mappings;
    }

    static String getMappingUrl() {
        return mappingUrl;
    }

    static Object getMappingLock() {
        return mappingLock;
    }

    /**
     * Does nothing when no mapping URL was set through Options.
     */
    static void getMappingFile() {

        if(!TextUtils.isEmpty(Morelytics.getMappingUrl())) {

            // return if we are already getting the mapping file.
            if(gettingMapping) {
                return;
            } else {
                gettingMapping = true;
            }

            Callback<Mapping> callback = new Callback<Mapping>() {
                @Override
                public void success(Mapping callbackMappings, Response response) {

                    // The fetched mapping replaces the in-memory one first. If saving the
                    // encrypted JSON to files/mapping fails, the error is only printed and the new
                    // mapping stays in memory.
                    synchronized (Morelytics.mappingLock) {
                        Morelytics.mappings = callbackMappings;

                        try {
                            Utils.encryptAndSaveToDisk(new Gson().toJson(Morelytics.mappings), "encrypt_mapping_", new File(Morelytics.getApplication().getFilesDir(), "mapping"));
                        } catch (NoSuchPaddingException | InvalidKeyException | IOException | NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }

                    // Cleared after the save, so a new request cannot start until this one has
                    // finished writing.
                    Morelytics.gettingMapping = false;

                }

                @Override
                public void failure(RetrofitError error) {

                    // When the request fails, the last mapping saved to disk is loaded instead. If
                    // no file exists or decryption fails, mappings keeps its current value.
                    synchronized (Morelytics.mappingLock) {

                        try {
                            InputStreamReader inputStreamReader = Utils.decryptAndLoadFromDisk(new File(Morelytics.getApplication().getFilesDir(), "mapping"), "encrypt_mapping_");
                            try {
                                // The finally block closes the reader even when the JSON cannot be
                                // parsed.
                                Morelytics.mappings = new Gson().fromJson(inputStreamReader, Mapping.class);
                            } finally {
                                inputStreamReader.close();
                            }
                        } catch (IOException e) {
                            // no saved mapping on disk
                        } catch (NoSuchAlgorithmException | InvalidKeyException | JsonSyntaxException | NoSuchPaddingException e) {
                            e.printStackTrace();
                        }
                    }

                    Morelytics.gettingMapping = false;
                }
            };

            RestClient.mapping(callback);
        }
    }

    static boolean isGettingMapping() {
        return gettingMapping;
    }

    /**
     * Created once and then reused, so each call returns the same instance.
     */
    private static Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(final Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {

                    // Cancels a delayed background move scheduled by an earlier pause. For
                    // example, when activity A pauses and activity B resumes within 2.5 seconds,
                    // the session keeps running and no background event is sent.
                    getBackgroundHandler().removeCallbacksAndMessages(null);

                    // Only a resume that follows a real pause starts a session, in this order:
                    // clear the flag, start the session, start the journey executor, then log
                    // WillEnterForeground.
                    if (paused) {
                        paused = false;
                        SessionManager.startSession();
                        JourneyTrackingManager.startJourneyTrackerExecutorService();
                        JourneyTrackingManager.trackEvent(activity.getClass().getSimpleName(), "WillEnterForeground", "system");

                    }

                    // call track entry for the activity
                   JourneyTrackingManager.trackEntry(activity);
                }

                @Override
                public void onActivityPaused(final Activity activity) {

                    // Drops any earlier pending runnable, so at most one background timer is
                    // waiting at a time.
                    getBackgroundHandler().removeCallbacksAndMessages(null);

                    if (!paused) {
                        // Example: a pause at t=0 schedules this runnable for t=2.5 s. A resume at
                        // t=1 s removes it. With no resume, at 2.5 s the session pauses, the
                        // journey executor stops, and DidEnterBackground is logged with the paused
                        // activity's class name.
                        getBackgroundHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because onTrimMemory may already have moved the
                                // app to background during the delay.
                                if (!paused) {
                                    paused = true;
                                    SessionManager.pauseSession();
                                    JourneyTrackingManager.stopJourneyTrackerExecutorService();
                                    JourneyTrackingManager.trackEvent(activity.getClass().getSimpleName(), "DidEnterBackground", "system");
                                }
                            }
                        }, 2500);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
        }

        return activityLifecycleCallbacks;
    }

    private static ComponentCallbacks2 getComponentCallbacks() {
        if (componentCallbacks == null) {
            componentCallbacks = new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int i) {
                    // UI_HIDDEN moves the app to background at once and cancels any pending
                    // delayed runnable. It does not check paused first, so it can run even when
                    // the app is already paused, and it logs an empty activity name. MODERATE goes
                    // through the public trackEvent, which throws if no API key is stored. All
                    // other levels are ignored.
                    switch (i) {
                        // app UI hidden: treat as going to background
                        case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                            paused = true;
                            getBackgroundHandler().removeCallbacksAndMessages(null);
                            SessionManager.pauseSession();
                            JourneyTrackingManager.stopJourneyTrackerExecutorService();
                            JourneyTrackingManager.trackEvent("", "DidEnterBackground", "system");
                            break;

                        case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                            trackEvent("", "DidReceiveMemoryWarning", "system");
                            break;
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration configuration) {

                    // Orientations other than landscape and portrait send no event. Both events go
                    // through the public trackEvent and so require a stored API key.
                    if (configuration != null) {
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            trackEvent("", "Rotated to Landscape", "system");
                        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            trackEvent("", "Rotated to Portrait", "system");
                        }
                    }
                }

                @Override
                public void onLowMemory() {

                }
            };
        }

        return componentCallbacks;
    }


    static Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            backgroundHandler = new Handler();
        }
        return backgroundHandler;
    }

    public static boolean isPaused() {
        return paused;
    }
}
