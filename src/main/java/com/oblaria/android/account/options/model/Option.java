/*
 * Jackson-mapped entry in the account options list, carrying an Android icon name, label text and
 * an action string; unknown JSON keys are ignored.
 */
package com.oblaria.android.account.options.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Option {

    @JsonProperty("optionIconDroid")
    private String optionIconDroid;

    @JsonProperty("labelText")
    private String labelText;

    @JsonProperty("action")
    private String action;

    public String getOptionIconDroid() {
        return optionIconDroid;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getAction() {
        return action;
    }
}
