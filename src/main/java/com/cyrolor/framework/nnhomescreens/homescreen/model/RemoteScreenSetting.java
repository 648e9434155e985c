/*
 * Holds one home screen entry read from JSON by Jackson: its id, its type, its supported
 * orientations, and start and expiry values. Unknown keys are ignored.
 */
package com.cyrolor.framework.nnhomescreens.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteScreenSetting {

    @JsonProperty("ID")
    private String id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("supportsLandscape")
    private boolean supportsLandscape;
    @JsonProperty("supportsPortrait")
    private boolean supportsPortrait;
    @JsonProperty("start")
    private long start;
    /**
     * Read from the "expire" key.
     */
    @JsonProperty("expire")
    private long expiry;

    {
        // These defaults stay when the JSON omits a key: empty id and type, portrait on and
        // landscape off. Start and expiry stay 0.
        id = "";
        type = "";
        supportsLandscape = false;
        supportsPortrait = true;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isSupportsLandscape() {
        return supportsLandscape;
    }

    public boolean isSupportsPortrait() {
        return supportsPortrait;
    }

    public long getStart() {
        return start;
    }

    public long getExpiry() {
        return expiry;
    }
}
