/*
 * Holds the address-lookup reply as Jackson maps it: the JSON "suggestions" array becomes the
 * responses list, and any other fields are ignored.
 */
package com.oblaria.android.checkout.address.add.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.model.AddressSearchResponse;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddAddressLookupResponse {

    @JsonProperty("suggestions")
    public List<AddressSearchResponse> getResponses() {
        return responses;
    }

    @JsonProperty("suggestions")
    public AddAddressLookupResponse setResponses(List<AddressSearchResponse> responses) {
        this.responses = responses;
        return this;
    }

    @JsonProperty("suggestions")
    private List<AddressSearchResponse> responses;

}
