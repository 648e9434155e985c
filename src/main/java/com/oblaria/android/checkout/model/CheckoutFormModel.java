/*
 * Carries the header title, subtitle, button title and form URL of a checkout form, read by
 * Jackson from capitalised JSON keys or set once through the four-argument constructor. No setters
 * exist, so the values are fixed after construction or deserialization.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutFormModel implements Serializable {

    private static final long serialVersionUID = 2987475430040331331L;

    @JsonProperty("HeaderTitle")
    private String headerTitle;

    @JsonProperty("HeaderSubtitle")
    private String headerSubtitle;

    @JsonProperty("ButtonTitle")
    private String buttonTitle;

    @JsonProperty("FormUrl")
    private String formUrl;

    /**
     * The empty constructor lets Jackson create the object and then write the annotated private
     * fields directly.
     */
    public CheckoutFormModel() {

    }

    public CheckoutFormModel(final String headerTitle,
                             final String headerSubtitle,
                             final String buttonTitle,
                             final String formUrl) {

        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.buttonTitle = buttonTitle;
        this.formUrl = formUrl;
    }

    public String getHeaderSubtitle() {
        return headerSubtitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getFormUrl() {
        return formUrl;
    }
}
