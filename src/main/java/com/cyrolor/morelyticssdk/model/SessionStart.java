/*
 * Holds the attributes sent when a session starts (identifiers, app and device details, locale,
 * connectivity, location and launch flags) as an MLPost subtype. Its @Expose fields are the ones
 * Gson writes and reads when Gson is built to honor that annotation. Every field starts with a
 * non-null default, and most String setters ignore null, so those defaults or earlier values
 * survive. The copy constructor sends each field through the same setters, so those guards also
 * decide what a copy receives.
 */
package com.cyrolor.morelyticssdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class SessionStart extends MLPost {
    @Expose
    private String sessionId = "";
    @Expose
    private String relatedSessionId = "";
    @Expose
    private String deviceId = "";
    @Expose
    private String userId = "";
    @Expose
    private String appId = "";
    @Expose
    private String appVersion = "";
    @Expose
    private boolean locationOn = false;
    @Expose
    private double longitude = 0.0;
    @Expose
    private double latitude = 0.0;
    /**
     * This is an int, not a boolean, and starts at -1 rather than 0. Its getter isBluetoothOn
     * returns the number unchanged, so callers compare values instead of testing truth.
     */
    @Expose
    private int bluetoothOn = -1;
    @Expose
    private String wifiSSID = "";
    @Expose
    private String country = "";
    @Expose
    private String currency = "";
    @Expose
    private String appLanguage = "";
    @Expose
    private String deviceLanguage = "";
    @Expose
    private boolean accessibility = false;
    /**
     * Unlike the other String fields this one starts as "0", not empty. setConnection stores
     * whatever it is given, including null.
     */
    @Expose
    private String connection = "0";
    @Expose
    private boolean pushOn = false;
    @Expose
    private double gpsAccuracy = 0.0;
    @Expose
    private boolean didCrash = false;
    @Expose
    private String startFrom = "";
    @Expose
    private boolean pushLaunch = false;
    @Expose
    private String pushId = "";
    @Expose
    private boolean firstRun = false;
    @Expose
    private int gmtOffset = 0;
    @Expose
    private String deviceType = "";
    @Expose
    private String deviceOS = "";
    @Expose
    private String androidId = "";
    @Expose
    private String uniqueDeviceId = "";
    @Expose
    private String advertiserId = "";


    public SessionStart() {
    }

    /**
     * Copies each of the thirty fields declared here from s, in declaration-independent order, by
     * calling this object's setters. Because of that, a null in one of the guarded String fields
     * of s leaves this copy's "" default in place, and an empty appVersion in s leaves "" as well.
     * State declared in MLPost comes from its no-argument constructor, not from s. Passing a null
     * s throws NullPointerException on the first getter call.
     */
    public SessionStart(SessionStart s) {
        this.setSessionId(s.getSessionId());
        this.setRelatedSessionId(s.getRelatedSessionId());
        this.setDeviceId(s.getDeviceId());
        this.setUserId(s.getUserId());
        this.setAppId(s.getAppId());
        this.setAppVersion(s.getAppVersion());
        this.setLocationOn(s.isLocationOn());
        this.setLongitude(s.getLongitude());
        this.setLatitude(s.getLatitude());
        this.setBluetoothOn(s.isBluetoothOn());
        this.setWifiSSID(s.getWifiSSID());
        this.setCountry(s.getCountry());
        this.setCurrency(s.getCurrency());
        this.setAppLanguage(s.getAppLanguage());
        this.setDeviceLanguage(s.getDeviceLanguage());
        this.setAccessibility(s.isAccessibility());
        this.setConnection(s.getConnection());
        this.setPushOn(s.isPushOn());
        this.setGpsAccuracy(s.getGpsAccuracy());
        this.setDidCrash(s.isDidCrash());
        this.setStartFrom(s.getStartFrom());
        this.setPushLaunch(s.isPushLaunch());
        this.setPushId(s.getPushId());
        this.setFirstRun(s.isFirstRun());
        this.setGmtOffset(s.getGmtOffset());
        this.setAndroidId(s.getAndroidId());
        this.setUniqueDeviceId(s.getUniqueDeviceId());
        this.setAdvertiserId(s.getAdvertiserId());
        this.setDeviceType(s.getDeviceType());
        this.setDeviceOS(s.getDeviceOS());
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A null argument is ignored and the previous value stays. On a new object setSessionId(null)
     * therefore leaves "".
     */
    public void setSessionId(String sessionId) {
        if (sessionId != null) {
            this.sessionId = sessionId;
        }
    }

    public String getRelatedSessionId() {
        return relatedSessionId;
    }

    /**
     * Unlike setSessionId this setter has no null check, so getRelatedSessionId can return null
     * after setRelatedSessionId(null).
     */
    public void setRelatedSessionId(String relatedSessionId) {
        this.relatedSessionId = relatedSessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (deviceId != null) {
            this.deviceId = deviceId;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        if (userId != null) {
            this.userId = userId;
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        if (appId != null) {
            this.appId = appId;
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so an empty value can never overwrite a set one.
     * For example, after setAppVersion("abc"), a call to setAppVersion("") keeps "abc".
     */
    public void setAppVersion(String appVersion) {
        if (!TextUtils.isEmpty(appVersion)) {
            this.appVersion = appVersion;
        }
    }

    public boolean isLocationOn() {
        return locationOn;
    }

    public void setLocationOn(boolean locationOn) {
        this.locationOn = locationOn;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int isBluetoothOn() {
        return bluetoothOn;
    }

    public void setBluetoothOn(int bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    /**
     * Null is ignored here, so a missing SSID reads back as the previous value, which is "" when
     * nothing was set.
     */
    public void setWifiSSID(String wifiSSID) {
        if (wifiSSID != null) {
            this.wifiSSID = wifiSSID;
        }
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        if (country != null) {
            this.country = country;
        }
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        if (currency != null) {
            this.currency = currency;
        }
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        if (appLanguage != null) {
            this.appLanguage = appLanguage;
        }
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        if (deviceLanguage != null) {
            this.deviceLanguage = deviceLanguage;
        }
    }

    public boolean isAccessibility() {
        return accessibility;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }

    public String getConnection() {
        return connection;
    }

    /**
     * No null check, unlike most String setters, so a null here replaces the "0" default.
     */
    public void setConnection(String connection) {
        this.connection = connection;
    }

    public boolean isPushOn() {
        return pushOn;
    }

    public void setPushOn(boolean pushOn) {
        this.pushOn = pushOn;
    }

    public double getGpsAccuracy() {
        return gpsAccuracy;
    }

    public void setGpsAccuracy(double gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public boolean isDidCrash() {
        return didCrash;
    }

    public void setDidCrash(boolean didCrash) {
        this.didCrash = didCrash;
    }

    public String getStartFrom() {
        return startFrom;
    }

    public void setStartFrom(String startFrom) {
        if (startFrom != null) {
            this.startFrom = startFrom;
        }
    }

    public boolean isPushLaunch() {
        return pushLaunch;
    }

    public void setPushLaunch(boolean pushLaunch) {
        this.pushLaunch = pushLaunch;
    }

    public String getPushId() {
        return pushId;
    }

    /**
     * Stores null as given, so getPushId can return null even though the field starts as "".
     */
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public int getGmtOffset() {
        return gmtOffset;
    }

    public void setGmtOffset(int gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * This setter and those for uniqueDeviceId and advertiserId have no null guard. Null replaces
     * the "" default.
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Null is ignored, matching deviceOS below. The copy constructor relies on this when s carries
     * null.
     */
    public void setDeviceType(String deviceType) {
        if (deviceType != null) {
            this.deviceType = deviceType;
        }
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        if (deviceOS != null) {
            this.deviceOS = deviceOS;
        }
    }
}
