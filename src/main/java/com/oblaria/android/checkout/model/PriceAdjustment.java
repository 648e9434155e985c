/*
 * Holds one price adjustment on a product item: promotion id and link, display text, coupon code
 * and the adjustment price. The string getters return an empty string instead of null, so callers
 * can use the text directly even when a JSON key is absent or null. The setters store values
 * unchanged, including null.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceAdjustment implements Serializable {

    private static final long serialVersionUID = 1L;


    @JsonProperty("promotion_id")
    private String promotionId;

    @JsonProperty("promotion_link")
    private String promotionLink;

    @JsonProperty("item_text")
    private String itemText;

    /**
     * A primitive double, so it reads 0.0 when the key is absent.
     */
    @JsonProperty("price")
    private double price;

    /**
     * The coupon code keeps its JSON snake_case name in its accessor names.
     */
    @JsonProperty("coupon_code")
    private String coupon_code;


    public String getPromotionId() {
        return promotionId == null ? "" : promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionLink() {
        return promotionLink == null ? "" : promotionLink;
    }

    public void setPromotionLink(String promotionLink) {
        this.promotionLink = promotionLink;
    }

    public String getItemText() {
        return itemText == null ? "" : itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCoupon_code() {
        return coupon_code == null ? "" : coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }
}
