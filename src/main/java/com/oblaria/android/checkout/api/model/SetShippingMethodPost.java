package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body that selects a shipping method for the basket's shipment: {"id": "..."}.
 */
public class SetShippingMethodPost {

    @JsonProperty("id")
    private String id;

    public SetShippingMethodPost(String id) {
        this.id = id;
    }
}
