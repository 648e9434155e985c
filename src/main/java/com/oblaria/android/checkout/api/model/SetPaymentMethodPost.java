/*
 * Builds the request body that adds a payment instrument. Every constructor sets the amount and
 * payment method id, and the card and gift card constructors add their part on top. With NON_NULL
 * inclusion, any object field left null is dropped from the JSON.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body that adds a payment instrument to the basket or order. Card and gift card parts are left
 * out of the JSON when not set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SetPaymentMethodPost {

    /**
     * A primitive, so NON_NULL never drops it; a zero amount is still sent as 0.0.
     */
    @JsonProperty("amount")
    private double amount;

    @JsonProperty("payment_method_id")
    private String paymentMethodId;

    @JsonProperty("payment_card")
    private PaymentCard paymentCard;

    @JsonProperty("c_giftCard")
    private PaymentGiftCard giftCard;

    @JsonProperty("c_paymentAction")
    private String paymentAction;

    public SetPaymentMethodPost(double amount, String paymentMethodId) {
        this.amount = amount;
        this.paymentMethodId = paymentMethodId;
    }

    public SetPaymentMethodPost(double amount, PaymentCard paymentCard, String paymentMethodId) {
        this(amount, paymentMethodId);
        this.paymentCard = paymentCard;
    }

    /**
     * Only this constructor sets c_paymentAction; bodies built by the other two omit it.
     */
    public SetPaymentMethodPost(double amount, PaymentGiftCard giftCard, String paymentMethodId, String paymentAction) {
        this(amount, paymentMethodId);
        this.giftCard = giftCard;
        this.paymentAction = paymentAction;
    }

    /**
     * Separate from the basket PaymentCard model; it serializes only card_type.
     */
    public static class PaymentCard {

        @JsonProperty("card_type")
        private String cardType;

        public PaymentCard(String cardType) {
            this.cardType = cardType;
        }
    }

    public static class PaymentGiftCard {

        @JsonProperty("number")
        private String number;

        public PaymentGiftCard(String number) {
            this.number = number;
        }
    }
}
