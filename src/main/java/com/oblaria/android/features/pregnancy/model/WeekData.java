package com.oblaria.android.features.pregnancy.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One entry of "weeks-data" in json/pregnancy-guide-default-data.json: the name of the week's
 * bundled drawable and the week's HTML text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeekData implements Serializable {
    private static final long serialVersionUID = 23L;

    @JsonProperty("default-image-name")
    private String defaultImageName;

    @JsonProperty("information")
    private String information;

    public String getDefaultImageName() {
        return defaultImageName;
    }

    public String getInformation() {
        return information;
    }
}
