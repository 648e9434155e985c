/*
 * Holds a snapshot of basket lines for BasketManager to post to the session's basket endpoint. A
 * BasketBuilder collects BasketItem objects, and build() gives the Basket a new copy of that list,
 * so items added to the builder later do not change a Basket that was already built.
 */
package com.cyrolor.morelyticssdk.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The current basket contents. Built with {@link BasketBuilder}; an empty basket is sent too, so
 * the server sees a cleared basket.
 */
public class Basket {

    @Expose
    private List<BasketItem> items;

    /**
     * The constructor is package-private, so code outside this package gets a Basket only through
     * BasketBuilder.
     */
    Basket(List<BasketItem> items) {
        this.items = items;
    }

    public static class BasketItem {
        @Expose
        private String masterId;
        @Expose
        private String productId;
        @Expose
        private double price;
        @Expose
        private double wasPrice;
        @Expose
        private String category;
        @Expose
        private int quantity;

        public BasketItem(String masterId, String productId, double price, double wasPrice, String category, int quantity) {
            this.masterId = masterId;
            this.productId = productId;
            this.price = price;
            this.wasPrice = wasPrice;
            this.category = category;
            this.quantity = quantity;
        }
    }

    public static class BasketBuilder {
        private final List<BasketItem> items = new ArrayList<>();

        public BasketBuilder add(BasketItem item) {
            items.add(item);
            return this;
        }

        public Basket build() {
            return new Basket(new ArrayList<>(items));
        }
    }
}
