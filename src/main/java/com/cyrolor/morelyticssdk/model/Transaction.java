package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

/**
 * Order payload. Both string fields default to "" and their setters ignore null, so orderId and
 * orderCurrency are never null.
 */
@SuppressWarnings("unused")
public class Transaction extends MLPost {
    @Expose
    private String orderId = "";
    @Expose
    private double orderValue = 0.0;
    @Expose
    private String orderCurrency = "";
    @Expose
    private int numberOfItems = 0;


    public Transaction() {
    }

    /**
     * Package-private and reached from the builder's build(). It goes through the setters, so null
     * strings fall back to "".
     */
    Transaction(String orderId, double orderValue, String orderCurrency, int numberOfItems) {
        this.setOrderId(orderId);
        this.setOrderValue(orderValue);
        this.setOrderCurrency(orderCurrency);
        this.setNumberOfItems(numberOfItems);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        if (orderId != null) {
            this.orderId = orderId;
        }
    }

    public double getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(double orderValue) {
        this.orderValue = orderValue;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setOrderCurrency(String orderCurrency) {
        if (orderCurrency != null) {
            this.orderCurrency = orderCurrency;
        }
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
    }


}
