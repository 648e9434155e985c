/*
 * Row model for a product's name and ID. Its setters return this, so updates can be chained after
 * construction.
 */
package com.oblaria.android.checkout.ordercomplete.model;

import com.oblaria.android.utils.ViewType;

public class OrderConfirmationProductData implements ViewType {
    private String productName;
    private String productID;

    public OrderConfirmationProductData(String productName, String productID) {
        this.productName = productName;
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public OrderConfirmationProductData setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductID() {
        return productID;
    }

    public OrderConfirmationProductData setProductID(String productID) {
        this.productID = productID;
        return this;
    }

    @Override
    public int getViewType() {
        // Fixed view-type code, distinct from the 0, 1 and 6 returned by the header, title and
        // date models.
        return 2;
    }
}
