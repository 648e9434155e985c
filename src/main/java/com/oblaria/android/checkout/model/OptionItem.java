/*
 * Holds one option line attached to a product item: its option and option-value ids, display text,
 * base price, price and quantity, all read from snake_case JSON keys. It is read-only after
 * deserialization, and the getters keep the underscore names. Quantity is a double, so fractional
 * values from JSON are kept.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("base_price")
    private double base_price;

    @JsonProperty("item_text")
    private String item_text;

    @JsonProperty("option_id")
    private String option_id;

    @JsonProperty("option_value_id")
    private String option_value_id;

    @JsonProperty("price")
    private double price;

    @JsonProperty("quantity")
    private double quantity;


    public double getBase_price() {
        return base_price;
    }

    public String getItem_text() {
        return item_text;
    }

    public String getOption_id() {
        return option_id;
    }

    public String getOption_value_id() {
        return option_value_id;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

}
