/*
 * Reads a card saved on the customer's account: its instrument id, masked card details and whether
 * it is the preferred card.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.basket.PaymentCard;

/**
 * A card saved in the customer's account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedPaymentInstrument {

    @JsonProperty("payment_instrument_id")
    private String paymentInstrumentId;

    @JsonProperty("payment_card")
    private PaymentCard paymentCard;

    /**
     * A primitive boolean, so a missing c_preferred key reads as false.
     */
    @JsonProperty("c_preferred")
    private boolean preferred;

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public PaymentCard getPaymentCard() {
        return paymentCard;
    }

    public boolean isPreferred() {
        return preferred;
    }
}
