/*
 * Wraps the list of basket rows bound to the JSON key LocalBasket. The key is named by the field's
 * JsonProperty, while both accessors carry JsonIgnore.
 */
package com.oblaria.android.basket.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalBasket {

    @JsonProperty("LocalBasket")
    private ArrayList<BasketViewItem> localBasket;

    @JsonIgnore
    public void setLocalBasket(ArrayList<BasketViewItem> items) {
        localBasket = items;
    }

    @JsonIgnore
    public ArrayList<BasketViewItem> getLocalBasket() {
        return localBasket;
    }

}
