/*
 * Gives Jackson the shape of the wish list reply: a success flag and an error text at the top
 * level, with the saved products nested under response.products.
 */
package com.oblaria.android.shop.wishlist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The parsed website wish list: a success flag, an error text, and the saved products.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WishlistResponse {

    @JsonProperty("success")
    private boolean success;

    @JsonProperty("error")
    private String error;

    @JsonProperty("response")
    private Wishlist response;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public Wishlist getResponse() {
        return response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Wishlist {

        /**
         * Left uninitialised, so it stays null when "products" is absent.
         */
        @JsonProperty("products")
        private ArrayList<SavedProduct> products;

        public ArrayList<SavedProduct> getProducts() {
            return products;
        }
    }
}
