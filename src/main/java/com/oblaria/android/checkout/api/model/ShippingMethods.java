package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.basket.ShippingMethod;

import java.util.ArrayList;

/**
 * The shipping methods the server offers for the basket's shipment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethods {

    @JsonProperty("applicable_shipping_methods")
    private ArrayList<ApplicableShippingMethod> applicableShippingMethods = new ArrayList<>();

    public ArrayList<ApplicableShippingMethod> getApplicableShippingMethods() {
        return applicableShippingMethods;
    }

    /**
     * A shipping method as listed for selection, with its lead time text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ApplicableShippingMethod extends ShippingMethod {

        private static final long serialVersionUID = -4620839513064305813L;

        @JsonProperty("c_leadTimeDescription")
        private String leadTimeDescription;

        public String getLeadTimeDescription() {
            return leadTimeDescription;
        }
    }
}
