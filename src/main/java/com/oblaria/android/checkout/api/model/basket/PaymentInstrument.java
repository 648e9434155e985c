/*
 * Reads one payment instrument of a basket or order, with its method id, amount and card, and
 * exposes it as a list row of view type 4. Like BasketModel, it carries a c_ocapiCustomResponse
 * string. The setter for that string parses it into an OcapiCustomResponse.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.utils.ViewType;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.Serializable;

/**
 * A payment instrument of a basket or order (card, PayPal or gift card).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentInstrument implements ViewType, Serializable {

    private static final long serialVersionUID = -1405296829934736162L;

    @JsonProperty("payment_instrument_id")
    private String paymentInstrumentId;

    @JsonProperty("payment_method_id")
    private String paymentMethodId;

    @JsonProperty("amount")
    private double amount;

    @JsonProperty("payment_card")
    private PaymentCard paymentCard;

    /**
     * Sent as a JSON-encoded string, parsed by the setter.
     */
    @JsonProperty("c_ocapiCustomResponse")
    private String ocapiCustomResponse;

    /**
     * Filled only by setOcapiCustomResponse, so it is null when the key is absent.
     */
    private OcapiCustomResponse customResponse;

    @JsonProperty("c_ocapiCustomResponse")
    public void setOcapiCustomResponse(String ocapiCustomResponse) {
        this.ocapiCustomResponse = ocapiCustomResponse;
        // The string holds JSON of its own, so it is parsed again; both the raw and parsed forms
        // are kept.
        this.customResponse = Mapper.object(ocapiCustomResponse, OcapiCustomResponse.class);
    }

    /**
     * Payment rows are view type 4 of the order confirmation list.
     */
    @Override
    @JsonIgnore
    public int getViewType() {
        return 4;
    }

    public OcapiCustomResponse getCustomResponse() {
        return customResponse;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    /**
     * Returns 0.0 when the JSON has no amount key.
     */
    public double getAmount() {
        return amount;
    }

    public PaymentCard getPaymentCard() {
        return paymentCard;
    }
}
