/*
 * Deserializes a postcode lookup into a success flag and a Response whose location map holds named
 * coordinates. Everything is read-only, and unknown keys are ignored.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * Result of the postcode lookup; the location holds "latitude" and "longitude".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostcodeLookupResponse {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("response")
    private Response response;

    public boolean isSuccess() {
        return success;
    }

    public Response getResponse() {
        return response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {

        /**
         * Starts as an empty map, so get("latitude") returns null rather than throwing when the
         * key is missing; unboxing that null into a double throws NullPointerException.
         */
        @JsonProperty("location")
        private HashMap<String, Double> location = new HashMap<>();

        public HashMap<String, Double> getLocation() {
            return location;
        }
    }
}
