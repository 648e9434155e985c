/*
 * Holds the server's reply to order completion: a code, a submit URL, the order number and value,
 * confirmation HTML, summary text and registration fields. Jackson fills it through the annotated
 * setters. The no-arg constructor first sets the text fields to empty strings and creates an empty
 * RegistrationFieldsResponse, so keys absent from the JSON leave those fields non-null. code and
 * submitURL are not initialised and stay null when absent.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCompleteResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("code")
    private String code;

    @JsonProperty("submitURL")
    private String submitURL;

    @JsonProperty("orderNumber")
    private String orderNumber;

    @JsonProperty("orderValue")
    private String orderValue;

    @JsonProperty("confirmationHtml")
    private String confirmationHtml;

    @JsonProperty("summary")
    private String summary;

    @JsonProperty("registrationFields")
    private RegistrationFieldsResponse registrationFields;


    /**
     * These defaults let callers read a missing order number, value, HTML or summary as empty text
     * without null checks.
     */
    public OrderCompleteResponse() {
        orderNumber = "";
        orderValue = "";
        confirmationHtml = "";
        summary = "";
        registrationFields = new RegistrationFieldsResponse();
    }

    /**
     * Leaves code and submitURL null, and stores any null passed in as given.
     */
    public OrderCompleteResponse(String orderNumber, String orderValue, String confirmationHtml, String summary, RegistrationFieldsResponse registrationFields) {
        this.orderNumber = orderNumber;
        this.orderValue = orderValue;
        this.confirmationHtml = confirmationHtml;
        this.summary = summary;
        this.registrationFields = registrationFields;
    }


    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * The setter annotations bind the same keys as the fields, so Jackson sets each value through
     * its setter.
     */
    @JsonProperty("orderNumber")
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderValue() {
        return orderValue;
    }

    @JsonProperty("orderValue")
    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public String getConfirmationHtml() {
        return confirmationHtml;
    }

    @JsonProperty("confirmationHtml")
    public void setConfirmationHtml(String confirmationHtml) {
        this.confirmationHtml = confirmationHtml;
    }

    public String getSummary() {
        return summary;
    }

    @JsonProperty("summary")
    public void setSummary(String summary) {
        this.summary = summary;
    }


    public String getCode() {
        return code;
    }

    @JsonProperty("code")
    public void setCode(String code) {
        this.code = code;
    }

    public String getSubmitURL() {
        return submitURL;
    }

    @JsonProperty("submitURL")
    public void setSubmitURL(String submitURL) {
        this.submitURL = submitURL;
    }

    public RegistrationFieldsResponse getRegistrationFields() {
        return registrationFields;
    }

    @JsonProperty("registrationFields")
    public void setRegistrationFields(RegistrationFieldsResponse registrationFields) {
        this.registrationFields = registrationFields;
    }
}
