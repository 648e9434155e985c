/*
 * Holds the two flags, strict and valid, read from a JSON reply; unknown keys are ignored and
 * missing flags stay false.
 */
package com.oblaria.android.receipts.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MxValidation {

    @JsonProperty("strict")
    private boolean strict;
    @JsonProperty("valid")
    private boolean valid;

    public boolean isStrict() {
        return strict;
    }

    public boolean isValid() {
        return valid;
    }
}
