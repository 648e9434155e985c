/*
 * Holds one address suggestion that Jackson reads from the JSON keys "address" and "fields",
 * skipping unknown keys. There are no setters, so values come only from deserialization.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One address lookup suggestion: its text and the form fields it fills.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressSearchResponse implements Serializable {

    /**
     * A fixed serial id keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -1811735436606574183L;

    @JsonProperty("address")
    private String address;

    @JsonProperty("fields")
    private AddressSearchResponseFields fields;

    public String getAddress() {
        return address;
    }

    public AddressSearchResponseFields getFields() {
        return fields;
    }
}
