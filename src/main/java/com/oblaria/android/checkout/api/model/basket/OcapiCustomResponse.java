/*
 * Holds the structure parsed from a c_ocapiCustomResponse string by the setters of BasketModel and
 * PaymentInstrument. That structure carries a payment result, the countries and shipping options
 * that apply, and the delivery days of each shipping method. Unknown keys are skipped.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.ShippingOption;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Parsed form of the c_ocapiCustomResponse string of a basket or payment instrument.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OcapiCustomResponse implements Serializable {

    private static final long serialVersionUID = -3374410470227311586L;

    @JsonProperty("paymentResponse")
    private PaymentResponse paymentResponse;

    /**
     * Unlike the lists in BasketModel, these start null, so a missing key gives null, not an empty
     * list.
     */
    @JsonProperty("applicableCountryList")
    private ArrayList<String> applicableCountryList;

    @JsonProperty("applicableShippingOptions")
    private ArrayList<ShippingOption> applicableShippingOptions;

    @JsonProperty("deliveryCalender")
    private ArrayList<DeliveryCalender> deliveryCalender;

    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    public ArrayList<String> getApplicableCountryList() {
        return applicableCountryList;
    }

    public ArrayList<ShippingOption> getApplicableShippingOptions() {
        return applicableShippingOptions;
    }

    public ArrayList<DeliveryCalender> getDeliveryCalender() {
        return deliveryCalender;
    }

    /**
     * The payment outcome nested under paymentResponse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentResponse implements Serializable {

        private static final long serialVersionUID = 2052376725815314035L;

        /**
         * Boxed, so an absent amount stays null instead of reading as 0.
         */
        @JsonProperty("unpaid_amount")
        private Double unpaidAmount;

        /**
         * Kept as the server's text; no status values are checked here.
         */
        @JsonProperty("giftCardPaymentStatus")
        private String giftCardPaymentStatus;

        /**
         * A primitive, unlike unpaidAmount, so a missing amountToRedeem reads as 0.0.
         */
        @JsonProperty("amountToRedeem")
        private double amountToRedeem;

        public Double getUnpaidAmount() {
            return unpaidAmount;
        }

        public String getGiftCardPaymentStatus() {
            return giftCardPaymentStatus;
        }

        public double getAmountToRedeem() {
            return amountToRedeem;
        }
    }

    /**
     * One selectable delivery day of a shipping method.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeliveryCalender implements Serializable {

        private static final long serialVersionUID = -6385014236040227718L;

        /**
         * Links the day to a shipping method by id; matching it against the methods is left to the
         * caller.
         */
        @JsonProperty("methodID")
        private String methodID;

        /**
         * A primitive, so a day without an available key reads as unavailable.
         */
        @JsonProperty("available")
        private boolean available;

        /**
         * Reads as 0.0 when the key is missing.
         */
        @JsonProperty("cost")
        private double cost;

        /**
         * Both dates stay as strings; no date parsing is done here.
         */
        @JsonProperty("displayDate")
        private String displayDate;

        @JsonProperty("date")
        private String date;

        public String getMethodID() {
            return methodID;
        }

        public boolean isAvailable() {
            return available;
        }

        public double getCost() {
            return cost;
        }

        public String getDisplayDate() {
            return displayDate;
        }

        public String getDate() {
            return date;
        }
    }
}
