/*
 * Jackson model that reads only the "error" string from a JSON payload, skipping every other
 * property.
 */
package com.oblaria.android.checkout.api.error;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Parse datacash error string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParseDatacash {
    @JsonProperty("error")
    private String error;

    public String getError() {
        return error;
    }
}
