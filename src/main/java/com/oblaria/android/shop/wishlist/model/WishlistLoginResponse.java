package com.oblaria.android.shop.wishlist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The parsed result of the website login made before the wish list is fetched.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WishlistLoginResponse {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("error")
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
