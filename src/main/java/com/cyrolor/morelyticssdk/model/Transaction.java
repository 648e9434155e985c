/*
 * Describes a purchase (order id, value, currency and item count) as an MLPost subtype whose
 * fields are exposed to Gson. It is built either with the public no-argument constructor and
 * setters, or through the nested TransactionBuilder. The builder stores values without checks.
 * build() passes them to the package-private constructor, whose setters apply the null guards.
 */
package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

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
     * Package-private, so code outside this package reaches it only through TransactionBuilder.
     * Going through the setters means a null orderId or orderCurrency leaves the "" default in
     * place.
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

    /**
     * A null argument is ignored and the previous value, "" by default, stays.
     */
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

    /**
     * The builder's fields can hold null until build(), since its setters do not check. The
     * builder keeps its values after build(), so it can be reused for several orders.
     */
    public static class TransactionBuilder {
        private String orderId = "";
        private double orderValue = 0.0;
        private String orderCurrency = "";
        private int numberOfItems = 0;

        public TransactionBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public TransactionBuilder setOrderValue(double orderValue) {
            this.orderValue = orderValue;
            return this;
        }

        public TransactionBuilder setOrderCurrency(String orderCurrency) {
            this.orderCurrency = orderCurrency;
            return this;
        }

        public TransactionBuilder setNumberOfItems(int numberOfItems) {
            this.numberOfItems = numberOfItems;
            return this;
        }

        /**
         * Each call returns a new Transaction made from the current builder values. For example,
         * setOrderId(null).setOrderValue(9.5).build() yields orderId "", orderValue 9.5,
         * orderCurrency "" and numberOfItems 0.
         */
        public Transaction build() {
            return new Transaction(
                    this.orderId,
                    this.orderValue,
                    this.orderCurrency,
                    this.numberOfItems
            );
        }
    }
}
