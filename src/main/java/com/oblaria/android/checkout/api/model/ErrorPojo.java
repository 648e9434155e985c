/*
 * Jackson model for an error body with "_v" and a "fault", reusing CheckoutErrorModel.Fault, that
 * keeps every other top-level property in a map. During parsing, unknown properties go to the
 * any-setter rather than being dropped, and when written out the any-getter emits them again
 * beside "_v" and "fault". The nested Arguments class maps a single "basketIds" string.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.CheckoutErrorModel.Fault;

import java.util.HashMap;
import java.util.Map;

/**
 * Error pojo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorPojo {

    @JsonProperty("_v")
    private String V;

    @JsonProperty("fault")
    private Fault fault;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @SuppressWarnings("unused")
    @JsonProperty("_v")
    public String getV() {
        return V;
    }

    @SuppressWarnings("unused")
    @JsonProperty("_v")
    public void setV(String v) {
        this.V = v;
    }

    @JsonProperty("fault")
    public Fault getFault() {
        return fault;
    }

    @JsonProperty("fault")
    public void setFault(Fault fault) {
        this.fault = fault;
    }

    @SuppressWarnings("unused")
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes by the caller alter what this object serialises.
        return this.additionalProperties;
    }

    @SuppressWarnings("unused")
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated property name overwrites the earlier value, so only the last one read is
        // kept.
        this.additionalProperties.put(name, value);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Arguments {

        @JsonProperty("basketIds")
        private String basketIds;

        @SuppressWarnings("unused")
        public String getBasketIds() {
            return basketIds;
        }

        @JsonProperty("basketIds")
        public void setBasketIds(String basketIds) {
            this.basketIds = basketIds;
        }
    }

}
