/*
 * Declares a read-only product view: name, rating, stock and pre-order state, the four is/was
 * price bounds with their texts, promotion text and the emwbis flag.
 */
package com.oblaria.android.shop.product.model;

public interface ProductInterface {
    String getProductName();

    float getRating();

    boolean isInStock();

    String getStockText();

    String getPreOrderDate();

    double getIsMax();

    double getIsMin();

    double getWasMax();

    double getWasMin();

    String getWasText();

    String getSavingText();

    boolean isPreOrder();

    String getPromoText();

    boolean isEmwbis();
}
