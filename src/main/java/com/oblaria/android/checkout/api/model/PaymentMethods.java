/*
 * Models the server's answer listing the payment methods allowed for a basket. Each method has an
 * id and, for card methods, the card types it accepts. Jackson fills the nested classes from JSON
 * and skips unknown keys. Both lists start empty, so a response without them yields empty lists
 * rather than null.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The payment methods the server accepts for the basket.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethods {

    @JsonProperty("applicable_payment_methods")
    private ArrayList<ApplicablePaymentMethod> applicablePaymentMethods = new ArrayList<>();

    public ArrayList<ApplicablePaymentMethod> getApplicablePaymentMethods() {
        return applicablePaymentMethods;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ApplicablePaymentMethod {

        @JsonProperty("id")
        private String id;

        /**
         * The card types accepted by a card method; empty for other methods.
         */
        @JsonProperty("cards")
        private ArrayList<Card> cards = new ArrayList<>();

        public String getId() {
            return id;
        }

        public ArrayList<Card> getCards() {
            return cards;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Card {

        /**
         * Null when the card entry has no card_type key.
         */
        @JsonProperty("card_type")
        private String cardType;

        public String getCardType() {
            return cardType;
        }
    }
}
