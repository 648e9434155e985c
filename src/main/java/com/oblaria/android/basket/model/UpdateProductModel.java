/*
 * Maps a product update payload: a nested was price with its text, plus lozenge, savings, size and
 * hex values, all kept as the strings received. Unknown keys are ignored, and only getters are
 * exposed.
 */
package com.oblaria.android.basket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateProductModel {

    @JsonProperty("wasPrice")
    private WasPrice wasPrice;

    @JsonProperty("lozenge")
    private String lozenge;

    @JsonProperty("savings")
    private String savings;

    @JsonProperty("sizeValues")
    private String sizeValues;

    @JsonProperty("hexValues")
    private String hexValues;

    public WasPrice getWasPrice() {
        return wasPrice;
    }


    public String getLozenge() {
        return lozenge;
    }


    public String getSavings() {
        return savings;
    }


    public String getSizeValues() {
        return sizeValues;
    }


    public String getHexValues() {
        return hexValues;
    }


    /**
     * Nested object under the wasPrice key; the price stays a string, so any numeric use needs
     * parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WasPrice {

        @JsonProperty("wasPrice")
        private String wasPrice;

        @JsonProperty("wasText")
        private String wasText;

        public String getWasPrice() {
            return wasPrice;
        }


        public String getWasText() {
            return wasText;
        }
    }
}
