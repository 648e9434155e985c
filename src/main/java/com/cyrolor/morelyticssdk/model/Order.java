/*
 * Models a finished order as the body posted to the session's order endpoint, and as an MLPost it
 * also carries what MLPost holds. The caller builds OrderItem, DeliveryType, Payment and Discount
 * objects and passes them to the constructor with the header values. The constructor keeps the
 * caller's lists as they are, so later changes to those lists show up in the order. appPlatform
 * and timeStamp are not constructor arguments, so they start as null and 0 until their setters
 * run.
 */
package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A completed order with its lines, delivery, payments and discounts. An empty deviceId or
 * appPlatform and a timeStamp of 0 are filled in by OrderTrackingManager before sending.
 */
public class Order extends MLPost {

    /**
     * How a payment was made.
     */
    public enum CardType {
        /**
         * Gson writes an enum by its constant name by default, so this goes out as text such as
         * SAVED_CARD.
         */
        NEW_CARD,
        SAVED_CARD,
        GIFT_CARD
    }

    @Expose
    private String orderNumber;
    @Expose
    private ArrayList<OrderItem> orderItems;
    @Expose
    private String currency;
    /**
     * The total and every amount in the nested types are strings that are passed on exactly as the
     * caller formats them; nothing here parses or checks them.
     */
    @Expose
    private String orderTotal;
    @Expose
    private ArrayList<DeliveryType> deliveryTypes;
    @Expose
    private ArrayList<Payment> payments;
    /**
     * This is the only constructor value that also has a setter, so it can be replaced after the
     * order is built.
     */
    @Expose
    private String deviceId;
    @Expose
    private boolean registered;
    @Expose
    private String appId;
    @Expose
    private ArrayList<Discount> discounts;
    @Expose
    private String appPlatform;
    /**
     * Seconds since the epoch.
     */
    @Expose
    private long timeStamp;

    /**
     * Every list argument is stored by reference, and a null argument stays null.
     */
    public Order(String orderNumber, ArrayList<OrderItem> orderItems, String currency, String orderTotal,
                 ArrayList<DeliveryType> deliveryTypes, ArrayList<Payment> payments, String deviceId,
                 boolean registered, String appId, ArrayList<Discount> discounts) {
        this.orderNumber = orderNumber;
        this.orderItems = orderItems;
        this.currency = currency;
        this.orderTotal = orderTotal;
        this.deliveryTypes = deliveryTypes;
        this.payments = payments;
        this.deviceId = deviceId;
        this.registered = registered;
        this.appId = appId;
        this.discounts = discounts;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Expects seconds, so a millisecond clock value must be divided by 1000 first; for example,
     * 1500000000000 ms becomes 1500000000.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * price is text and quantity is an int, and no line total is worked out here.
     */
    public static class OrderItem {
        @Expose
        private String productId;
        @Expose
        private String productName;
        @Expose
        private String price;
        @Expose
        private int quantity;
        @Expose
        private String size;
        @Expose
        private String colour;

        public OrderItem(String productId, String productName, String price, int quantity, String size, String colour) {
            this.productId = productId;
            this.productName = productName;
            this.price = price;
            this.quantity = quantity;
            this.size = size;
            this.colour = colour;
        }
    }

    /**
     * An order can list several of these, each with its own cost as text.
     */
    public static class DeliveryType {
        @Expose
        private String address;
        @Expose
        private String type;
        @Expose
        private String name;
        @Expose
        private String id;
        @Expose
        private String cost;

        public DeliveryType(String address, String type, String name, String id, String cost) {
            this.address = address;
            this.type = type;
            this.name = name;
            this.id = id;
            this.cost = cost;
        }
    }

    /**
     * An order can hold several payments, and cardType is stored as it is passed, null included.
     */
    public static class Payment {
        @Expose
        private String method;
        @Expose
        private CardType cardType;
        @Expose
        private String amount;
        @Expose
        private boolean scanned;

        public Payment(String method, CardType cardType, String amount, boolean scanned) {
            this.method = method;
            this.cardType = cardType;
            this.amount = amount;
            this.scanned = scanned;
        }
    }

    /**
     * value is free text, and nothing here links it to orderTotal.
     */
    public static class Discount {
        @Expose
        private String code;
        @Expose
        private String value;
        @Expose
        private String description;

        public Discount(String code, String value, String description) {
            this.code = code;
            this.value = value;
            this.description = description;
        }
    }
}
