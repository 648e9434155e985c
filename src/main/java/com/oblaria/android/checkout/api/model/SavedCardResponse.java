/*
 * Response listing saved payment instruments, with a count and the entries under the data key.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedCardResponse {


    @JsonProperty("count")
    private int count;

    /**
     * No initializer, so this stays null, not empty, when the response has no data key.
     */
    @JsonProperty("data")
    private ArrayList<SavedPaymentInstrument> savedPaymentInstruments;

    public int getCount() {
        return count;
    }

    public ArrayList<SavedPaymentInstrument> getSavedPaymentInstruments() {
        return savedPaymentInstruments;
    }
}
