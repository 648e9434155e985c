/*
 * Device registration payload in which every field is marked @Expose for Gson. platform starts as
 * "Android" and its setter is private, so code outside the class can only read it.
 */
package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

public class Register {
    
    @Expose
    private String advertiserId, androidId, deviceOS;
    @Expose
    private String deviceType;
    @Expose
    private String platform = "Android";
    @Expose
    private String uniqueDeviceId;
    
    public String getAdvertiserId() {
        return advertiserId;
    }
    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }
    public String getAndroidId() {
        return androidId;
    }
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
    public String getDeviceOS() {
        return deviceOS;
    }
    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }
    public String getDeviceType() {
        return deviceType;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public String getPlatform() {
        return platform;
    }
    private void setPlatform(String platform) {
        this.platform = platform;
    }
    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }
    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }
}
