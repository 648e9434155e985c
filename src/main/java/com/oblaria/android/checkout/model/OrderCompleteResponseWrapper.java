/*
 * Pairs a success flag with an OrderCompleteResponse, both read-only and filled by Jackson from
 * "success" and "response". getResponse stays null and success stays false when their keys are
 * absent.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Parser service reply for a finished web checkout page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCompleteResponseWrapper {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("response")
    private OrderCompleteResponse response;

    public boolean isSuccess() {
        return success;
    }

    public OrderCompleteResponse getResponse() {
        return response;
    }
}
