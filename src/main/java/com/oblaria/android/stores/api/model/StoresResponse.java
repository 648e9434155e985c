package com.oblaria.android.stores.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One page of a store search; "next" is the URL of the following page, if any.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoresResponse {

    @JsonProperty("data")
    private ArrayList<Store> data = new ArrayList<>();

    @JsonProperty("next")
    private String next;

    public ArrayList<Store> getData() {
        return data;
    }

    public String getNext() {
        return next;
    }
}
