/*
 * Request body carrying a single email value for an email update.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateEmailPost {

    @JsonProperty("email")
    private String email;

    public UpdateEmailPost(String email) {
        this.email = email;
    }

    /**
     * Leaves email null, and there is no setter to change it.
     */
    public UpdateEmailPost() {

    }
}
