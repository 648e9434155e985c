package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A content asset (HTML body and an optional style sheet URL).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content {

    @JsonProperty("c_body")
    private String body;

    @JsonProperty("c_cssUrl")
    private String cssUrl;

    public String getBody() {
        return body;
    }

    public String getCssUrl() {
        return cssUrl;
    }
}
