/*
 * Describes one basket line item as read from JSON: product id, name, text, quantity, base price
 * and price, plus lists of option items, price adjustments and bundled product items. Bundled
 * items are ProductItems again, so a bundle nests as deep as the JSON goes. Unlike
 * PriceAdjustment, its getters return fields as stored, so list and string fields are null when
 * their keys are absent.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductItems implements Serializable {

    private static final long serialVersionUID = 2887464283773479552L;

    /**
     * A recursive list of the same type, so each bundled item can itself hold bundled items,
     * option items and adjustments.
     */
    @JsonProperty("bundled_product_items")
    private ArrayList<ProductItems> bundledProductItem;

    @JsonProperty("option_items")
    private ArrayList<OptionItem> optionItems;

    @JsonProperty("price_adjustments")
    private ArrayList<PriceAdjustment> priceAdjustments;

    @JsonProperty("product_id")
    private String productId;

    @JsonProperty("item_text")
    private String itemText;

    @JsonProperty
    private int quantity;

    @JsonProperty
    private String productName;

    @JsonProperty("base_price")
    private double basePrice;

    @JsonProperty
    private double price;


    public ArrayList<ProductItems> getBundledProductItem() {
        return bundledProductItem;
    }

    public void setBundledProductItem(ArrayList<ProductItems> bundledProductItem) {
        this.bundledProductItem = bundledProductItem;
    }

    public ArrayList<OptionItem> getOptionItems() {
        return optionItems;
    }

    public void setOptionItems(ArrayList<OptionItem> optionItems) {
        this.optionItems = optionItems;
    }

    public ArrayList<PriceAdjustment> getPriceAdjustments() {
        return priceAdjustments;
    }

    public void setPriceAdjustments(ArrayList<PriceAdjustment> priceAdjustments) {
        this.priceAdjustments = priceAdjustments;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
