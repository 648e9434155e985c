/*
 * Takes a snapshot of the current shipping choices when it is constructed. The selected method,
 * the option and the method type come from ApiCheckoutManager, and the address, method id, store
 * id and timestamp come from the basket's first shipment. The fields have getters only, so later
 * selections made on the manager do not change a snapshot that already exists.
 */
package com.oblaria.android.checkout.model;

import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.basket.Shipment;

public class OldShippingData {

    private ShippingMethods.ApplicableShippingMethod selectedShippingMethod;
    private Addresses.Address shippingAddress;
    private String methodId;
    private String optionId;
    private String storeId;
    private String deliveryDate;
    private ShippingOption shippingOption;

    public OldShippingData() {
        // A basket with at least one shipment is required, because get(0) throws on an empty list.
        Shipment shipment = ApiCheckoutManager.getInstance().getBasketModel().getShipments().get(0);

        selectedShippingMethod = ApiCheckoutManager.getInstance().getSelectedShippingMethod();
        shippingOption = ApiCheckoutManager.getInstance().getSelectedShippingOption();
        shippingAddress = shipment.getShippingAddress();
        // Falls back to an empty id when the shipment has no shipping method.
        methodId = shipment.getShippingMethod() != null ? shipment.getShippingMethod().getId() : "";
        // optionId holds the selected method type from the manager, not an id taken from the
        // shipment.
        optionId = ApiCheckoutManager.getInstance().getSelectedShippingMethodType();
        storeId = shipment.getStoreId();
        deliveryDate = shipment.getTimeStamp();
    }

    public ShippingMethods.ApplicableShippingMethod getSelectedShippingMethod() {
        return selectedShippingMethod;
    }

    public Addresses.Address getShippingAddress() {
        return shippingAddress;
    }

    public String getMethodId() {
        return methodId;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public ShippingOption getShippingOption() {
        return shippingOption;
    }
}
