package com.oblaria.android.shop.wishlist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Result of a forgotten-password request: on success "response" holds the message to show,
 * otherwise "error" does.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgotPasswordResponse {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("response")
    private String response;

    @JsonProperty("error")
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
