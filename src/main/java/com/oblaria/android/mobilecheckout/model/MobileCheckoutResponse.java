package com.oblaria.android.mobilecheckout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Server reply for a web checkout: the calls that log in and fill the web basket, then the action
 * to run with the products that could not be added (exceptions).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileCheckoutResponse {

    @JsonProperty("calls")
    private ArrayList<MobileCheckoutCall> calls = new ArrayList<>();

    @JsonProperty("exceptions")
    private ArrayList<String> exceptions = new ArrayList<>();

    @JsonProperty("action")
    private String action;

    public ArrayList<MobileCheckoutCall> getCalls() {
        return calls;
    }

    public ArrayList<String> getExceptions() {
        return exceptions;
    }

    public String getAction() {
        return action;
    }

    /**
     * One form POST: its URL, its body as a query string and its headers.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MobileCheckoutCall {

        @JsonProperty("url")
        private String url;

        @JsonProperty("post")
        private String post;

        @JsonProperty("headers")
        private HashMap<String, String> headers = new HashMap<>();

        public String getUrl() {
            return url;
        }

        public String getPost() {
            return post;
        }

        public HashMap<String, String> getHeaders() {
            return headers;
        }
    }
}
