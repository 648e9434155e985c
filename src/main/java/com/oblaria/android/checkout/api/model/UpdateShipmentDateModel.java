/*
 * Request body that sets a shipment's delivery date, sent as the c_deliveryDate string in whatever
 * format the caller supplies.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateShipmentDateModel {
    @JsonProperty("c_deliveryDate")
    private String deliveryDate;

    /**
     * Lets Jackson create an instance before setting c_deliveryDate through the annotated setter.
     */
    public UpdateShipmentDateModel() {
        // deliberately blank
    }

    public UpdateShipmentDateModel(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    @JsonProperty("c_deliveryDate")
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
