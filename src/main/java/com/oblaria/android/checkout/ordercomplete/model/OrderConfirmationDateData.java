/*
 * Immutable holder for a shipment, its creation date string and a store, used as one row model.
 * The delivery date view reads the shipment and date when bound, and reads the store only when
 * adding a calendar event.
 */
package com.oblaria.android.checkout.ordercomplete.model;

import com.oblaria.android.checkout.api.model.basket.Shipment;
import com.oblaria.android.stores.api.model.Store;
import com.oblaria.android.utils.ViewType;

public class OrderConfirmationDateData implements ViewType{
    private Shipment shipment;
    private String creationDate;
    private Store store;

    public OrderConfirmationDateData(Shipment shipment, String creationDate, Store store) {
        this.shipment = shipment;
        this.creationDate = creationDate;
        this.store = store;
    }

    public Shipment getShipment() {
        return shipment;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Store getStore() {
        return store;
    }

    @Override
    public int getViewType() {
        // Fixed view-type code, distinct from the 0, 1 and 2 returned by the other row models.
        return 6;
    }
}
