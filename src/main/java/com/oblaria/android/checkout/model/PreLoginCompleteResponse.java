package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The parsed website pre-login page: on success "response" carries the code the login URL needs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PreLoginCompleteResponse {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("error")
    private String error;

    @JsonProperty("response")
    private PreLogin response;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public PreLogin getResponse() {
        return response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PreLogin {

        @JsonProperty("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
