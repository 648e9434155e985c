package com.cyrolor.morelyticssdk.model;

/**
 * Collects order values for Transaction. These setters store null as given; build() passes the
 * values to Transaction's setters, which keep "" for null strings.
 */
public class Transaction$TransactionBuilder {
    private String orderId = "";
    private double orderValue = 0.0;
    private String orderCurrency = "";
    private int numberOfItems = 0;

    public Transaction$TransactionBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public Transaction$TransactionBuilder setOrderValue(double orderValue) {
        this.orderValue = orderValue;
        return this;
    }

    public Transaction$TransactionBuilder setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
        return this;
    }

    public Transaction$TransactionBuilder setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
        return this;
    }

    public Transaction build() {
        return new Transaction(
                this.orderId,
                this.orderValue,
                this.orderCurrency,
                this.numberOfItems
        );
    }

}
