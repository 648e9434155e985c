/*
 * Models a basket as a success flag around a Response, which holds lines, promotions, footer
 * totals and four numeric amounts. Jackson fills it by the annotated key names and skips unknown
 * keys, while the setters let code build one directly. Each Item carries its Cost, and prices,
 * quantity and dates stay as text, so any arithmetic on them needs parsing first. ShipmentInfo is
 * nested here but is not referenced by the other types in this file.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The basket in the app's own form: lines, promotions and totals. MCBasket builds it from the
 * commerce API's BasketModel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasketResponse {

    /**
     * Mapped from "success"; JSON without that key leaves it false.
     */
    @JsonProperty("success")
    private boolean success;

    /**
     * Null until set or read from "response", so callers of getResponse must handle a missing
     * body.
     */
    @JsonProperty("response")
    private Response response;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {

        /**
         * Has only a setter, and Jackson also writes it directly through the annotation.
         */
        @JsonProperty("code")
        private String code;

        /**
         * The lists start empty rather than null, so JSON that lacks these keys still iterates as
         * zero entries; an explicit JSON null replaces a list with null.
         */
        @JsonProperty("items")
        private ArrayList<Item> items = new ArrayList<>();

        @JsonProperty("promotions")
        private ArrayList<SitePromotion> promotions = new ArrayList<>();

        /**
         * Labelled totals for the footer. Starts empty, so a basket without them shows no rows.
         */
        @JsonProperty("totals")
        private ArrayList<Total> totals = new ArrayList<>();

        /**
         * The amounts are doubles and default to 0.0 when absent, so a missing total reads as
         * zero. Doubles can't hold every decimal exactly; for example, 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        @JsonProperty("subTotal")
        private double subTotal;

        @JsonProperty("shippingTotal")
        private double shippingTotal;

        @JsonProperty("promotionTotal")
        private double promotionTotal;

        @JsonProperty("total")
        private double total;

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Returns the live list, not a copy, so a caller's changes change the basket.
         */
        public ArrayList<Item> getItems() {
            return items;
        }

        /**
         * Replaces the list outright; passing null makes getItems return null.
         */
        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }

        public ArrayList<SitePromotion> getPromotions() {
            return promotions;
        }

        public ArrayList<Total> getTotals() {
            return totals;
        }

        public double getSubTotal() {
            return subTotal;
        }

        public void setSubTotal(double subTotal) {
            this.subTotal = subTotal;
        }

        public double getShippingTotal() {
            return shippingTotal;
        }

        public void setShippingTotal(double shippingTotal) {
            this.shippingTotal = shippingTotal;
        }

        public double getPromotionTotal() {
            return promotionTotal;
        }

        public void setPromotionTotal(double promotionTotal) {
            this.promotionTotal = promotionTotal;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }

    /**
     * One basket line. Prices and the quantity are kept as text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {

        @JsonProperty("prodID")
        private String prodID;

        @JsonProperty("itemID")
        private String itemID;

        @JsonProperty("title")
        private String title;

        @JsonProperty("size")
        private String size;

        /**
         * Quantity is text, e.g. "2", so code that adds quantities must parse it, and
         * Integer.parseInt throws NumberFormatException on a non-numeric value.
         */
        @JsonProperty("quantity")
        private String quantity;

        @JsonProperty("personalisedName")
        private String personalisedName;

        @JsonProperty("personalisedDate")
        private String personalisedDate;

        @JsonProperty("personalisedMessage")
        private String personalisedMessage;

        @JsonProperty("rentalDate")
        private String rentalDate;

        /**
         * Per-line promotions are plain strings, unlike the basket-level SitePromotion list, and
         * they start empty.
         */
        @JsonProperty("promotions")
        private ArrayList<String> promotions = new ArrayList<>();

        /**
         * Null until set or deserialized, so a chained call such as getCost().getNowPrice() needs
         * a null check on a line without a cost.
         */
        @JsonProperty("cost")
        private Cost cost;

        public String getProdID() {
            return prodID;
        }

        public void setProdID(String prodID) {
            this.prodID = prodID;
        }

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setPersonalisedName(String personalisedName) {
            this.personalisedName = personalisedName;
        }

        public void setPersonalisedDate(String personalisedDate) {
            this.personalisedDate = personalisedDate;
        }

        public String getPersonalisedMessage() {
            return personalisedMessage;
        }

        public void setPersonalisedMessage(String personalisedMessage) {
            this.personalisedMessage = personalisedMessage;
        }

        public String getRentalDate() {
            return rentalDate;
        }

        public void setRentalDate(String rentalDate) {
            this.rentalDate = rentalDate;
        }

        public ArrayList<String> getPromotions() {
            return promotions;
        }

        public void setPromotions(ArrayList<String> promotions) {
            this.promotions = promotions;
        }

        public Cost getCost() {
            return cost;
        }

        public void setCost(Cost cost) {
            this.cost = cost;
        }
    }

    /**
     * Holds the now and was prices as display text. wasText has no setter, so it is filled only
     * from JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Cost {

        @JsonProperty("nowPrice")
        private String nowPrice;

        @JsonProperty("wasPrice")
        private String wasPrice;

        @JsonProperty("wasText")
        private String wasText;

        public String getNowPrice() {
            return nowPrice;
        }

        public void setNowPrice(String nowPrice) {
            this.nowPrice = nowPrice;
        }

        public String getWasPrice() {
            return wasPrice;
        }

        public void setWasPrice(String wasPrice) {
            this.wasPrice = wasPrice;
        }

        public String getWasText() {
            return wasText;
        }
    }

    /**
     * One footer row, e.g. label "Total" and value "£24.98".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Total {

        @JsonProperty("label")
        private String label;

        @JsonProperty("value")
        private String value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A delivery group of the basket, from the ShippingMethodsStaticList setting.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShipmentInfo {

        /**
         * These fields have only getters, so a ShipmentInfo gets its values only from
         * deserialization.
         */
        @JsonProperty("id")
        private String id;

        @JsonProperty("title")
        private String title;

        @JsonProperty("description")
        private String description;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
