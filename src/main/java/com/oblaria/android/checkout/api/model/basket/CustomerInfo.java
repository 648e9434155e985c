/*
 * Reads the customer id and email attached to a basket or order, ignoring other keys. It is
 * Serializable because BasketModel, which holds it, is.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The customer a basket or order belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerInfo implements Serializable {

    private static final long serialVersionUID = -5178349660305226318L;

    @JsonProperty("customer_id")
    private String customerId;

    /**
     * Null when the JSON has no email key.
     */
    @JsonProperty("email")
    private String email;

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }
}
