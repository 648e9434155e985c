package com.oblaria.android.account.login.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The parser's reply to a my-account web page request: a success flag and, inside "response",
 * either an action to run, HTML to show or an error message. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAccountResponse {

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

        @JsonProperty("error")
        private String error;

        @JsonProperty("action")
        private String action;

        @JsonProperty("html")
        private String html;

        public String getError() {
            return error;
        }

        public String getAction() {
            return action;
        }

        public String getHtml() {
            return html;
        }
    }
}
