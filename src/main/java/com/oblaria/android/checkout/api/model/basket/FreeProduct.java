package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Image URLs of a free (promotional) product, from the GetFreeProductImages URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeProduct {

    @JsonProperty("images")
    private List<String> images = new ArrayList<>();

    public List<String> getImages() {
        return images;
    }
}
