/*
 * Holds a product's personalisation settings as read from JSON by Jackson, skipping unknown keys;
 * the JSON key "dob" fills the dateOfBirth flag. Once built, it is only read through getters.
 */
package com.oblaria.android.shop.product.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Personalisation implements Serializable {

    @JsonProperty("labelText")
    private String labelText;
    /**
     * Kept as text, so any caller that needs a number must parse it.
     */
    @JsonProperty("maxLength")
    private String maxLength;
    @JsonProperty("basketMessage")
    private String basketMessage;

    @JsonProperty("atbString")
    private String atbString;

    @JsonProperty("dob")
    private boolean dateOfBirth;

    /**
     * Sets only the label; the other strings stay null, unlike in the no-arg constructor.
     */
    public Personalisation(final String labelText) {
        this.labelText = labelText;
    }

    /**
     * Jackson builds through this constructor and then sets only the keys present, so any missing
     * key reads back as an empty string rather than null.
     */
    public Personalisation() {
        labelText = new String();
        maxLength = new String();
        basketMessage = new String();
        atbString = new String();
        dateOfBirth = false;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getBasketMessage() {
        return basketMessage;
    }

    public String getAtbString() {
        return atbString;
    }

    public boolean hasDateOfBirth() {
        return dateOfBirth;
    }
}
