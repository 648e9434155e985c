/*
 * Request body that sets both a delivery date and a delivery store id for a shipment, under the
 * c_deliveryDate and c_deliveryStoreID keys.
 */
package com.oblaria.android.checkout.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateShipmentForStoresModel {
    @JsonProperty("c_deliveryDate")
    private String deliveryDate;
    @JsonProperty("c_deliveryStoreID")
    private String  storeID;


    public UpdateShipmentForStoresModel() {
        // deliberately blank
    }

    /**
     * Takes storeID first and deliveryDate second, the reverse of the field order, so swapped
     * string arguments would send the store id as the date.
     */
    public UpdateShipmentForStoresModel(String storeID, String deliveryDate) {
        this.deliveryDate = deliveryDate;
        this.storeID = storeID;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }
}
