package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the customer auth call: {"type": "guest"} or {"type": "credentials"}.
 */
public class AuthTypeModel {

    @JsonProperty("type")
    private String type;

    public AuthTypeModel(String type) {
        this.type = type;
    }
}
