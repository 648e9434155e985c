/*
 * Holds one basket line as three strings bound by Jackson to the JSON keys quantity, catEntryId
 * and variantString; unknown keys in incoming JSON are skipped rather than causing a failure.
 */
package com.oblaria.android.mobilecheckout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties (ignoreUnknown = true)
public class MobileCheckoutBasketItem {

    @JsonProperty("quantity")
    private String quantity;

    @JsonProperty("catEntryId")
    private String catEntryId;

    @JsonProperty("variantString")
    private String variantString;

    // Jackson needs this no-argument constructor to create the object before it fills the
    // annotated fields.
    public MobileCheckoutBasketItem() {
    }

    public MobileCheckoutBasketItem(String quantity, String catEntryId, String variantString) {

        this.quantity = quantity;
        this.catEntryId = catEntryId;
        this.variantString = variantString;
    }
}
