package com.oblaria.android.features.names.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply to a name search asked with "&numberofitems": how many names match, or an action for
 * the action manager to run instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NumberOfItems {

    private boolean success;
    private String action;
    private int total;

    public boolean isSuccess() {
        return success;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
