/*
 * Jackson body holding one basket id, written as "basket_id"; unknown properties are ignored when
 * reading.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BasketSubmit {

    @JsonProperty("basket_id")
    private String basketId;

    public BasketSubmit(String basketId) {
        this.basketId = basketId;
    }
}
