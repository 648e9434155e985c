/*
 * Holds the type and message of an error read from JSON; the package-private fields have no
 * accessors.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Fault {
    @JsonProperty("type")
    String type;
    @JsonProperty("message")
    String message;
}
