/*
 * Wraps one coupon code for a request body. The constructor sets it and there is no getter, so
 * only Jackson reads it when serializing.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Coupon item sent to the basket: {"code": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoCode {

    @JsonProperty("code")
    private String code;

    public PromoCode(String code) {
        this.code = code;
    }
}
