package com.oblaria.android.reusableviews.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The link texts of the privacy and terms-and-conditions buttons, read from a form's settings JSON
 * under "PrivacyModel".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrivacyModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("TncText")
    private String tncText;
    @JsonProperty("PrivacyText")
    private String privacyText;

    public String getTncText() {
        return tncText;
    }

    public String getPrivacyText() {
        return privacyText;
    }
}
