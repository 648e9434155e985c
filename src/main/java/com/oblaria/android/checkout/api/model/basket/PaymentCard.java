/*
 * Reads the masked details of a card on a payment instrument or saved card: type, masked number,
 * holder, expiry and an expired flag.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Masked card details of a payment instrument or saved card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCard implements Serializable {

    private static final long serialVersionUID = 3049165373120850321L;

    @JsonProperty("card_type")
    private String cardType;

    @JsonProperty("masked_number")
    private String maskedNumber;

    @JsonProperty("holder")
    private String holder;

    /**
     * A plain int, so a missing month reads as 0; no range check is made.
     */
    @JsonProperty("expiration_month")
    private int expiryMonth;

    @JsonProperty("expiration_year")
    private int expiryYear;

    /**
     * Taken from the server; the class does not work it out from the expiry fields.
     */
    @JsonProperty("credit_card_expired")
    private boolean creditCardExpired;

    public String getCardType() {
        return cardType;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public String getHolder() {
        return holder;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public boolean getCreditCardExpired() {
        return creditCardExpired;
    }
}
