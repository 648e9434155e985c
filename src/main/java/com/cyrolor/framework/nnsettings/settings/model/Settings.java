package com.cyrolor.framework.nnsettings.settings.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Settings
 *
 * The settings JSON: the list of settings and the environment it was served for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings {

    /**
     * Defaults to empty, so a missing key gives an empty list, not null.
     */
    @JsonProperty("Settings")
    private ArrayList<Setting> settings = new ArrayList<>();

    @JsonProperty("EnvironmentId")
    private String environmentId;

    @JsonProperty("EnvironmentName")
    private String environmentName;

    public ArrayList<Setting> getSettings() {
        return settings;
    }

    /**
     * The number of settings downloaded, duplicates included.
     */
    public int getSettingsCount() {
        return settings != null ? settings.size() : 0;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getEnvironmentName() {
        return environmentName;
    }
}
