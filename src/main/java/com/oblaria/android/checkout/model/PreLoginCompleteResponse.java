package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Parser service reply for the pre-login page: the code needed by the login call, or an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PreLoginCompleteResponse {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("error")
    private String error;

    @JsonProperty("response")
    private Response response;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public Response getResponse() {
        return response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {

        @JsonProperty("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
