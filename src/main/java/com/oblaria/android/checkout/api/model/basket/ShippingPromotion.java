/*
 * Reads a promotion's id and name from JSON, skipping other keys. It declares no getters or
 * setters; Jackson fills the private fields through their annotations.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A promotion that applies to a shipping method.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingPromotion implements Serializable {

    private static final long serialVersionUID = 1530419412235417532L;

    @JsonProperty("promotion_id")
    private String promotionId;

    @JsonProperty("promotion_name")
    private String promotionName;
}
