/*
 * Maps one country entry from JSON: the "Label" key becomes the name returned by getName, and
 * "Value" becomes the key.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
    /**
     * Both fields start as empty strings, so the getters return "" when a key is absent.
     */
    @JsonProperty("Label")
    private String value = new String();

    @JsonProperty("Value")
    private String key = new String();

    public String getKey() {
        return key;
    }

    public String getName() {
        return value;
    }
}
