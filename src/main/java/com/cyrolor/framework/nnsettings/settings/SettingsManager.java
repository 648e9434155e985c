package com.cyrolor.framework.nnsettings.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.NNApplication.ConnectivityChangeEvent;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnbase.utilities.Prefs;
import com.cyrolor.framework.nnnetwork.network.request.NNManagedFileRequest;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.events.NNSettingsCoreSubstitutionsUpdateEvent;
import com.cyrolor.framework.nnsettings.qa.EnvironmentManager;
import com.cyrolor.framework.nnsettings.settings.model.Setting;
import com.cyrolor.framework.nnsettings.settings.model.Settings;
import com.cyrolor.framework.nnsettings.settings.model.SettingsDownloadedEvent;
import com.cyrolor.framework.nnsettings.settings.model.SettingsInitialisedEvent;
import com.cyrolor.framework.nnsettings.settings.model.SettingsUrls;
import com.cyrolor.framework.nnsettings.versioncheck.NNVersionCheck;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsManager {

    private static SettingsManager sInstance;

    /**
     * Get (and init if necessary) the SettingsManager instance
     *
     * @return Settings Manager instance
     */
    public static SettingsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsManager();
            // Posted only when the instance is first created, not on later calls.
            EventBus.getDefault().post(new SettingsInitialisedEvent());
        }
        return sInstance;
    }

    // Settings types
    public final static String TYPE_INTEGER = "integer";
    public final static String TYPE_COLOUR = "colour";
    public final static String TYPE_BOOLEAN = "boolean";
    public final static String TYPE_FLOAT = "float";
    public final static String TYPE_STRING = "string";
    public final static String TYPE_URL = "url";

    // default platform name sent to the settings server
    public final static String PLATFORM_NAME = "android";

    public static final String APP_LOCALE = "AppLocale";
    public static final String DEFAULT_LANGUAGE_CODE = "en";

    private final static String SETTINGS_URLS_URL = "https://settings.example/settings/activeURLs.php?app_id=";
    static final String TAG = SettingsManager.class.getSimpleName();

    /**
     * In seconds, the same unit as settingsLastUpdated.
     */
    private final static long TIME_BETWEEN_UPDATES = 60; // Time between updating settings succesfully or unsuccessfully, in seconds
    private long settingsLastUpdated = 0;

    /**
     * Evaluated when the class loads, so NNApplication's context must already exist the first time
     * SettingsManager is touched.
     */
    private final static String SETTINGS_URLS_LOCATION = String.format("%s/json_cache/settingsurls.json", NNApplication.getContext().getFilesDir().getAbsolutePath());

    public float density = 0;
    private int screenHeightPixels;
    private int screenWidthPixels;

    private String appVersion = "";

    private Map<String,String> coreSubstitutions;

    /**
     * The instance stays registered on the default EventBus for the life of the process. It
     * receives substitution, connectivity and download events from then on.
     */
    private SettingsManager() {
        this.density = NNApplication.getContext().getResources().getDisplayMetrics().density;
        coreSubstitutions = initCoreSubstitutionsMap();
        EventBus.getDefault().register(this);
    }

    /**
     * Initialise the settings manager
     */
    public void init() {
        // Load any local settings
        SettingsORM.loadLocalSettings();
    }


    @Subscribe
    public void onSettingsDownloadedEvent(SettingsDownloadedEvent event) {
        // The version check runs only while the app is in the foreground.
        if (NNApplication.getInstance().isForeground()) {
            NNVersionCheck.INSTANCE.checkVersion(null);
        }
    }

    @Subscribe
    public void onUpdateSubstitutions(NNSettingsCoreSubstitutionsUpdateEvent event) {
        Map<String, String> coreSubstitutions = getCoreSubstitutions();

        // Updates the shared map in place. Null values are skipped, so an event can add or change
        // keys but never remove one.
        for (String key : event.keySet()) {
            String value = event.get(key);

            if (value != null) {
                coreSubstitutions.put(key, String.valueOf(value));
            }
        }

        setCoreSubstitutions(coreSubstitutions);
    }

    @Subscribe
    public void onConnectivityChangedEvent(ConnectivityChangeEvent event) {
        // Goes through the update throttle, so frequent reconnects trigger at most one download
        // per TIME_BETWEEN_UPDATES.
        if (event.isConnected()) {
            updateSettingsFromServer();
        }
    }

    public void downloadSettingsUrls() {
        // Params for the request
        final HashMap<String, String> params = new HashMap();

        // These parameters repeat the placeholder values used in replaceSettingsPlaceholders.
        // Change both together.
        params.put("version", getVersionNumber(2, '.'));

        params.put("androidId", Identity.getAndroidId());
        params.put("nn4mdeviceId", NNUtils.INSTANCE.getNNDeviceId());
        params.put("deviceId", NNUtils.INSTANCE.getNNDeviceId());

        params.put("os", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("bundleId", NNApplication.getContext().getPackageName());
        params.put("machine", android.os.Build.MANUFACTURER + " " + android.os.Build.BRAND + " " + android.os.Build.MODEL);
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("env", EnvironmentManager.getEnvironmentId());
        params.put("platform", getString("PlatformName", PLATFORM_NAME));

        params.put("app_lang", getAppLanguageLocale().getLanguage());

        // Build the url
        String url = SETTINGS_URLS_URL + NNApplication.getContext().getPackageName();

        // The list of settings URLs is cached at SETTINGS_URLS_LOCATION with a 60-minute lifetime.
        // Errors are ignored, so a failed fetch starts no settings download.
        NNManagedFileRequest.go(
                url,
                params,
                SettingsUrls.class,
                new Response.Listener<SettingsUrls>() {
                    @Override
                    public void onResponse(SettingsUrls response) {

                        if (response != null) {
                            // For each setting url, update the placeholders (if any)
                            // and download
                            ArrayList<String> urls = new ArrayList<>();
                            for (String url : response.getSettingsUrls()) {
                                // update any placeholders
                                url = replaceSettingsPlaceholders(url);
                                // add to list
                                urls.add(url);
                            }
                            // Start downloading each settings url in turn
                            downloadSettings(urls, 0);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError vError) {
                    }
                },
                SETTINGS_URLS_LOCATION,
                TimeUnit.MINUTES.toMillis(60)
        );
    }

    /**
     * Method to replace all known placeholders with their values
     *
     * @param text
     * @return
     */
    final String replaceSettingsPlaceholders(String text) {
        // Null or empty text comes back unchanged. "{VERSION}" keeps its closing brace, so it
        // never matches inside "{VERSION_WITH_UNDERSCORE}". "{DEVICEID}" and "{NN4MDEVICEID}" get
        // the same value.
        return (!TextUtils.isEmpty(text) ? text
                .replace("{VERSION}", getVersionNumber(2, '.'))
                .replace("{VERSION_WITH_UNDERSCORE}", getVersionNumber(2, '_'))
                .replace("{BUILD}", (getVersionNumber(3, '_').split("_", -1)[2]))
                .replace("{ANDROIDID}", Identity.getAndroidId())
                .replace("{NN4MDEVICEID}", NNUtils.INSTANCE.getNNDeviceId())
                .replace("{DEVICEID}", NNUtils.INSTANCE.getNNDeviceId())
                .replace("{OS}", String.valueOf(android.os.Build.VERSION.SDK_INT))
                .replace("{BUNDLEID}", NNApplication.getContext().getPackageName())
                .replace("{MACHINE}", android.os.Build.MANUFACTURER + " " + android.os.Build.BRAND + " " + android.os.Build.MODEL)
                .replace("{LANG}", Locale.getDefault().getLanguage())
                .replace("{ENV}", EnvironmentManager.getEnvironmentId())
                .replace("{PLATFORM}", getString("PlatformName", PLATFORM_NAME))
                .replace("{LOCALE}", getAppLanguageLocale().getLanguage())
                : text);
    }

    private String replaceSubstitutionsInUrlOrString(String value, Map<String, String> substitutions, boolean encodeSubstitutions){
        // Keys are literal text, and every occurrence is replaced. A null or empty value, or no
        // substitutions, returns the value unchanged. A null replacement removes the placeholder.
        if (!TextUtils.isEmpty(value) && !CollectionsUtils.isEmpty(substitutions)) {

            for(Map.Entry<String, String> substitution : substitutions.entrySet()){

                if (substitution.getKey() != null){//ignore subsitutions with a null key
                    String replacementValue = substitution.getValue();

                    if (replacementValue == null) {
                        // if value is null, replace placeholder with an empty string
                        replacementValue = "";
                    } else if (encodeSubstitutions) {
                        // encode the substitutions
                        try {
                            // Form encoding, so a space becomes '+'. For example, "a b&c" becomes
                            // "a+b%26c".
                            replacementValue = URLEncoder.encode(replacementValue, StandardCharsets.UTF_8.name());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Replacements run in map iteration order. A replacement value that contains
                    // another key may be replaced again by a later entry.
                    value = value.replace(substitution.getKey(), replacementValue);
                }
            }
        }

        return value;
    }

    /**
     * This will populate the coreSubstitutions map
     * @return
     */
    private Map<String, String> initCoreSubstitutionsMap() {
        // The session id is read once, here. Later changes reach the map only through
        // NNSettingsCoreSubstitutionsUpdateEvent.
        SharedPreferences prefs = NNApplication.getContext().getSharedPreferences("MORELYTICS", Context.MODE_PRIVATE);

        Map<String, String> coreSubstitutions = new HashMap<>();

        coreSubstitutions.put("{MLSESSIONID}", prefs.getString("SESSION_ID", ""));

        coreSubstitutions.put("{VERSION}", getVersionNumber(2, '.'));
        coreSubstitutions.put("{VERSION_WITH_UNDERSCORE}", getVersionNumber(2, '_'));
        coreSubstitutions.put("{BUILD}", (getVersionNumber(3, '_').split("_", -1)[2]));
        coreSubstitutions.put("{ANDROIDID}", Identity.getAndroidId());
        coreSubstitutions.put("{NN4MDEVICEID}", NNUtils.INSTANCE.getNNDeviceId());
        coreSubstitutions.put("{OS}", String.valueOf(android.os.Build.VERSION.SDK_INT));
        coreSubstitutions.put("{BUNDLEID}", NNApplication.getContext().getPackageName());
        coreSubstitutions.put("{MACHINE}", android.os.Build.MANUFACTURER + " " + android.os.Build.BRAND + " " + android.os.Build.MODEL);
        coreSubstitutions.put("{LANG}", Locale.getDefault().getLanguage());
        coreSubstitutions.put("{ENV}", EnvironmentManager.getEnvironmentId());
        coreSubstitutions.put("{PLATFORM}", getString("PlatformName", PLATFORM_NAME));
        coreSubstitutions.put("{LOCALE}", getAppLanguageLocale().getLanguage());

        return coreSubstitutions;
    }


    /**
     * Tries to update the local settings if it has been a long enough time since the last time
     * an update was tried
     */
    public void updateSettingsFromServer() {
        updateSettingsFromServer(false);
    }

    /**
     * Tries to update the local settings if it has been a long enough time since the last time
     * an update was tried, or always if forced
     */
    public void updateSettingsFromServer(boolean force) {

        // The timestamp is stamped before the request starts. Failed attempts therefore also hold
        // off the next unforced update for TIME_BETWEEN_UPDATES.
        if (force || shouldUpdateSettings()) {
            setSettingsLastUpdated(System.currentTimeMillis() / 1000);
            downloadSettingsUrls();
        }
    }

    /**
     * Download the settings json from a server and update these Settings in the database
     *
     * @param settingsUrls the list of urls of the remote url json files
     * @param currentUrl   the index of the current url in the list
     */
    final void downloadSettings(final ArrayList<String> settingsUrls, int currentUrl) {

        // Reached when every URL is used up or failed. Local settings load only if the database
        // holds none, so earlier stored values are not replaced.
        if (settingsUrls == null || currentUrl >= settingsUrls.size()) {
            if (!SettingsORM.doesSettingsExist()) {
                SettingsORM.loadLocalSettings();
            }
        } else {

            final String url = settingsUrls.get(currentUrl);

            NNRequest.init(Settings.class)
                    .url(url)
                    .listener(new Response.Listener<Settings>() {
                        @Override
                        public void onResponse(Settings response) {
                            // if we received settings, and successfully saved to db:
                            // - set the environment id and name
                            // - broadcast an update ready message
                            if (response.getSettingsCount() > 5 && SettingsORM.insertSettingsBulk(response)) {
                                // The environment id and name come from the accepted response.
                                // They are set before the event is posted, so listeners see the
                                // new values.
                                EnvironmentManager.setEnvironmentId(response.getEnvironmentId());
                                EnvironmentManager.setEnvironmentName(response.getEnvironmentName());

                                EventBus.getDefault().post(new SettingsDownloadedEvent());

                            } else {
                                downloadSettings(settingsUrls, currentUrl + 1);
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Try the next url
                            downloadSettings(settingsUrls, currentUrl + 1);
                        }
                    })
                    .go();
        }
    }

    /**
     * Test if settings should be update based on TIME_BETWEEN_UPDATES & settingsLastUpdated
     *
     * @return true if settings should be updated, false otherwise
     */
    private boolean shouldUpdateSettings() {
        // Strictly greater. With last update at 1000 s, the next unforced update is allowed from
        // 1061 s.
        return ((System.currentTimeMillis() / 1000) > (getSettingsLastUpdated() + TIME_BETWEEN_UPDATES)) ? true : false;
    }

    /**
     * Get the time in seconds in UNIX time settings were last updated
     *
     * @return
     */
    public long getSettingsLastUpdated() {
        return settingsLastUpdated;
    }

    /**
     * Set the time in seconds in UNIX time settings were last updated
     *
     * @param val
     */
    public void setSettingsLastUpdated(long val) {
        settingsLastUpdated = val;
    }

    /**
     * Grab the specific Setting within a specified type of setting
     *
     * @param type  is the type of setting, e.g. TYPE_INTEGER
     * @param name  is the name of the local setting
     * @return      returns a subset Setting with a value
     */
    public Setting getSetting(String type, String name) {
        // A null type or name returns null, which the typed getters treat as missing and answer
        // with their default.
        if(type == null || name == null){
            return null;
        } else {
            return SettingsORM.getSetting(type, name);
        }
    }

    /**
     * Grab the string setting specified by the name provided
     *
     * @param name is the name of the string setting
     * @return the String value, or in the case of error, "";
     */
    public String getString(String name) {
        return getString(name, "", null);
    }

    /**
     * Grab the string setting specified by the name provided
     *
     * @param name  is the name of the string setting
     * @param def   is the default value to return, if the string name does not exist
     * @return      the String value, or "def" in the case of error
     */
    public String getString(String name, String def) {
        return getString(name, def, null);
    }

    /**
     * Grab the string setting specified by the name provided
     * Replaces and substitutions specified using the substitutions map
     *
     * @param name
     * @param def
     * @param substitutions
     * @return
     */
    public String getString(String name, String def, Map<String,String> substitutions) {
        return getString(name, def, substitutions, false);
    }

    /**
     * Grab the string setting specified by the name provided
     * Replaces and substitutions specified using the substitutions map
     * Optionally url encodes these substitutions

     * @param name
     * @param def
     * @param substitutions
     * @param encodeSubstitutions
     * @return
     */
    public String getString(String name, String def, Map<String,String> substitutions, boolean encodeSubstitutions) {
        // Get the string setting
        Setting s = getSetting(TYPE_STRING, name);

        // Swap in default value if the setting does not exist
        String value = s != null ? s.getValue() : def;

        // Check for any substitutions and apply them to the value
        value = replaceSubstitutionsInUrlOrString(value, substitutions, encodeSubstitutions);

        // Check for any core substitutions and apply them to the value
        value = replaceSubstitutionsInUrlOrString(value, coreSubstitutions, encodeSubstitutions);

        return value;
    }

    /**
     * Grab the colour setting specified by the name provided
     *
     * @param name is the name of the colour setting
     * @return the String colour hex, or in the case of error, "";
     */
    public String getColour(String name) {
        return getColour(name, "");
    }

    /**
     * Grab the colour setting specified by the name provided
     *
     * @param name  is the name of the colour setting
     * @param def   is the default value to return, if the colour name does not exist
     * @return      the String colour hex, or "def" in the case of error
     */
    public String getColour(String name, String def) {
        // Get the colour setting
        Setting s = getSetting(TYPE_COLOUR, name);

        // Return the value, if found, or the default value specified
        return s != null ? s.getValue() : def;
    }

    /**
     * Get the colour specified returned as an integer
     *
     * @param name  is the name of the colour setting to grab
     * @return      integer colour, or -1
     */
    public int getColourInt(String name) {
        return getColourInt(name, -1);
    }

    /**
     * Get the colour specified returned as an integer
     *
     * @param name      is the name of the colour setting to grab
     * @param def       is the default value if the setting could not be formatted
     * @return          integer colour, or "def"
     */
    public int getColourInt(String name, int def) {
        int colour;

        try {
            // Stored colours carry no '#'. For example, "FF0000" parses to 0xFFFF0000 (opaque
            // red).
            colour = Color.parseColor("#" + getColour(name));
        } catch (NumberFormatException nfe) {
            colour = def;
        }

        return colour;
    }

    /**
     * Grab the URL setting specified by the name provided
     *
     * @param name is the name of the URL setting
     * @return the String value, or in the case of error, "";
     */
    public String getUrl(String name) {
        return getUrl(name, "", null);
    }

    /**
     * Grab the URL setting specified by the name provided
     *
     * @param name  is the name of the URL setting
     * @param def   is the default value to return, if the URL name does not exist
     * @return      the String value, or "def" in the case of error
     */
    public String getUrl(String name, String def) {
        return getUrl(name,def, null);
    }

    /**
     * Grab the URL setting specified by the name provided
     * Replaces and substitutions specified using the substitutions map
     *
     * @param name
     * @param def
     * @param substitutions
     * @return
     */
    public String getUrl(String name, String def, Map<String,String> substitutions) {
        return getUrl(name, def, substitutions, false);
    }

    /**
     * Grab the URL setting specified by the name provided
     * Replaces and substitutions specified using the substitutions map
     * Optionally url encodes these substitutions
     *
     * @param name
     * @param def
     * @param substitutions
     * @param encodeSubstitutions
     * @return
     */
    public String getUrl(String name, String def, Map<String,String> substitutions, boolean encodeSubstitutions) {
        // Get the URL setting
        Setting s = getSetting(TYPE_URL, name);

        // Swap in default value if the setting does not exist
        String url = s != null ? s.getValue() : def;

        // Check for any substitutions and apply them to the value
        url = replaceSubstitutionsInUrlOrString(url, substitutions, encodeSubstitutions);

        // Check for any core substitutions and apply them to the value
        url = replaceSubstitutionsInUrlOrString(url, coreSubstitutions, encodeSubstitutions);

        return url;
    }

    /**
     * Grab the integer setting specified by the name provided
     * If no setting is found or it is not parseable it will return -1
     *
     * @param name is the name of the integer setting
     * @return the int setting value, or in the case of error, -1;
     */
    public Integer getInteger(String name) {
        return getInteger(name, -1);
    }

    /**
     * Grab the integer setting specified by the name provided
     * If no setting is found or it is not parseable it will return the specified def
     *
     * @param name  is the name of the integer setting
     * @param def   is the default value to return, if the integer name does not exist or is not parseable
     * @return      the integer setting value, or "def" in the case of error
     */
    public Integer getInteger(String name, Integer def) {
        // Get the integer setting
        Setting s = getSetting(TYPE_INTEGER, name);

        // Return the value, if found, or the default value specified
        Integer integerValue;

        try {
            // Non-numeric text such as "3.5" or "abc" falls back to def.
            integerValue = s != null ? Integer.valueOf(s.getValue()) : def;
        } catch(NumberFormatException nfe) {
            integerValue = def;
        }

        return integerValue;
    }


    /**
     * Grab the float setting specified by the name provided
     * If no setting is found or it is not parseable it will return -1
     *
     * @param name is the name of the float setting
     * @return the float setting value, or in the case of error, -1;
     */
    public Float getFloat(String name) {
        return getFloat(name, (float) -1);
    }

    /**
     * Grab the float setting specified by the name provided
     * If no setting is found or it is not parseable it will return the specified def
     *
     * @param name is the name of the float setting
     * @param def is the default value to return, if the float name does not exist or is not parseable
     * @return the float setting value, or "def" in the case of error
     */
    public Float getFloat(String name, Float def) {
        // Get the float setting
        Setting s = getSetting(TYPE_FLOAT, name);

        // Return the value, if found, or the default value specified
        Float floatValue;

        try {
            floatValue = s != null ? Float.valueOf(s.getValue()) : def;
        } catch(NumberFormatException nfe) {
            floatValue = def;
        }

        return floatValue;
    }

    /**
     * Grab the boolean setting specified by the name provided
     * If no setting is found or it is not parseable it will return false
     *
     * @param name is the name of the boolean setting
     * @return the boolean setting value, or false if the setting does not exist
     */
    public Boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    /**
     * Grab the boolean setting specified by the name provided
     * If no setting is found it will return the specified def
     *
     * @param name  is the name of the boolean setting
     * @param def   is the default value to return, if the boolean name does not exist
     * @return      the boolean setting value, or "def" if the setting does not exist
     */
    public Boolean getBoolean(String name, Boolean def) {
        // Get the boolean setting
        Setting s = getSetting(TYPE_BOOLEAN, name);

        // Return the value, if found, or the default value specified
        return s != null ? Boolean.parseBoolean(s.getValue()) : def;
    }

    /**
     * Get the current core substitutions
     * @return
     */

    public Map<String,String> getCoreSubstitutions() {
        return coreSubstitutions;
    }

    /**
     * Update the coreSubstitutions map
     * @param coreSubstitutions
     */
    public SettingsManager setCoreSubstitutions(Map<String,String> coreSubstitutions) {
        this.coreSubstitutions = coreSubstitutions;
        return this;
    }

    public int getScreenHeight() {
        // Zero means not measured yet. After the first measurement the size is cached and not
        // re-read, for example on rotation.
        if(screenHeightPixels == 0){
            setScreenDimensionsPixels();
        }
        return screenHeightPixels;
    }

    public int getScreenWidth() {
        if(screenWidthPixels == 0){
            setScreenDimensionsPixels();
        }
        return screenWidthPixels;
    }

    private void setScreenDimensionsPixels(){
        WindowManager w = (WindowManager)NNApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        if(Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            d.getSize(size);
            screenWidthPixels = size.x;
            screenHeightPixels = size.y;
        }else{
            screenWidthPixels = d.getWidth();
            screenHeightPixels = d.getHeight();
        }
    }

    public String getAppVersion(){
        // An empty string means not loaded yet, so a failed lookup is retried on the next call.
        if(appVersion.length() == 0){
            try{
                PackageInfo pInfo = NNApplication.getContext().getPackageManager().getPackageInfo(NNApplication.getContext().getPackageName(), 0);
                appVersion = pInfo.versionName;
            }catch(PackageManager.NameNotFoundException nnfe){}
        }
        return appVersion;
    }

    /**
     * Joins the first parts of versionName with delimiter. For "4.12.3", (2, '.') gives "4.12" and
     * (3, '_') gives "4_12_3". A parts value of zero or less gives "".
     */
    public String getVersionNumber(int parts, char delimiter){
        if (parts <= 0){
            return "";
        }
        String version = "";
        String[] versionNumbers = getAppVersion().split("\\.");
        for(int i=0; i<parts-1; i++){
            try {
                version += versionNumbers[i] + delimiter;
            }catch (IndexOutOfBoundsException ioube){
                version += delimiter;
            }
        }
        version += parts <= versionNumbers.length ? versionNumbers[parts-1] : "";
        return version;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceID(){
        String deviceid = "";
        if (PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.READ_PHONE_STATE)){
            final TelephonyManager tm = (TelephonyManager) NNApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

            deviceid = (tm != null) ? tm.getDeviceId() : "";
        }

        return deviceid;
    }


    @SuppressLint("HardwareIds")
    public String getAndroidID() {
        String androidId = android.provider.Settings.Secure.getString(NNApplication.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        return androidId;
    }

    public String getUniqueID() {
        String uniqueId = (getAndroidID() == null && getDeviceID() == null) ? "0" : getAndroidID() + getDeviceID();

        return uniqueId;
    }

    // Methods that handle overriding the system language locale within the app

    public void setLanguageLocale(Locale newLocale) {
        String currentLanguage = Prefs.getString(APP_LOCALE);
        String newLanguage = newLocale.getLanguage();

        // Nothing happens when the language is unchanged.
        if (!currentLanguage.equals(newLanguage)) {
            Prefs.putString(APP_LOCALE, newLocale.getLanguage());

            // Delete the cached settings urls file if it exists
            File urlFileLocation = new File(SETTINGS_URLS_LOCATION);
            if (urlFileLocation.exists()) {
                urlFileLocation.delete();
            }
        }
    }

    public Locale getAppLanguageLocale() {
        // Uses the stored app language first, then the DefaultLanguageCode setting, then "en".
        String localeLanguageCode = Prefs.getString(APP_LOCALE);

        if (TextUtils.isEmpty(localeLanguageCode)) {
            localeLanguageCode = getString("DefaultLanguageCode", DEFAULT_LANGUAGE_CODE);
        }

        return new Locale(localeLanguageCode);
    }
}
