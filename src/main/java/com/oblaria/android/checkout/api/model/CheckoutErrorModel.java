/*
 * Jackson model for an error body: a "fault" object with a type, a message and a free-form
 * arguments map, plus a "_v" string. CheckoutError reads the fault's type, message and arguments
 * to choose what to show, and ErrorPojo reuses Fault. Any field missing from the JSON stays null,
 * so callers null-check each level.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Checkout Error pojo class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutErrorModel {

    @JsonProperty("fault")
    private Fault fault;

    @JsonProperty("_v")
    private String version;

    @SuppressWarnings("unused")
    public String getVersion() {
        return version;
    }

    public Fault getFault() {
        return fault;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Fault {
        @JsonProperty("arguments")
        private Map<String, Object> arguments;

        @JsonProperty("type")
        private String type;

        @JsonProperty("message")
        private String message;

        public Map<String, Object> getArguments() {
            return arguments;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }
    }
}
