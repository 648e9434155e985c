/*
 * Holds the Products array with each entry left as a raw Map; the list starts empty, so a missing
 * key yields no products.
 */
package com.oblaria.android.basket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateProductModelList {

    @JsonProperty("Products")
    ArrayList<Map> updateProductsList = new ArrayList<>();

}
