package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The 3-D Secure result echoed back by the return page: the card issuer's PaRes and the MD.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThreeDSecureResponse {

    @JsonProperty("PaRes")
    private String paRes;

    @JsonProperty("MD")
    private String md;

    public String getPaRes() {
        return paRes;
    }

    public String getMd() {
        return md;
    }
}
