/*
 * Holds a site promotion reply with its discount, code and warning text, read from JSON and also
 * settable. code and warning start as empty strings, while discount starts null and stays null
 * when its key is absent.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SitePromotion {
    @JsonProperty("discount")
    private String discount;
    @JsonProperty("code")
    private String code = new String();
    @JsonProperty("warning")
    private String warning = new String();

    public String getCode() {
        return code;
    }

    public String getWarning() {
        return warning;
    }

    public String getDiscount() {
        return discount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
