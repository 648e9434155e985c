/*
 * Jackson data holder for the JSON array under "URLs" as a mutable list; unknown properties are
 * ignored and a missing key leaves the empty list.
 */
package com.cyrolor.framework.nnsettings.settings.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * SettingsUrls
 *
 * List of settings URLs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsUrls {

    /* Settings */
    @JsonProperty("URLs")
   private ArrayList<String> settingsUrls = new ArrayList<>();

    public ArrayList<String> getSettingsUrls() {
        return settingsUrls;
    }

    public void setSettingsUrls(ArrayList<String> settingsUrls) {
        this.settingsUrls = settingsUrls;
    }

}
