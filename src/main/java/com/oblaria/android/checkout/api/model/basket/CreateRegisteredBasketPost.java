/*
 * Builds the JSON body that creates a registered basket. Jackson writes it as product_items,
 * coupon_items and customer_info. The three-argument constructor turns full basket ProductItems
 * into ModelAddItem entries and drops those priced at zero. The two-argument constructor takes
 * items that are already converted and leaves customer_info null. Both constructors wrap each
 * coupon code string in a PromoCode.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.UpdateEmailPost;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Request body for creating a registered basket with its items, coupons and customer info
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateRegisteredBasketPost {

    @JsonProperty("product_items")
    private List<ModelAddItem> productItems = new ArrayList<ModelAddItem>();

    @JsonProperty("coupon_items")
    private List<PromoCode> promoItems = new ArrayList<>();

    @JsonProperty("customer_info")
    private UpdateEmailPost updateEmailPost;


    public CreateRegisteredBasketPost() {
    }

    /**
     * Builds the body from the basket's product items, skipping items with no price after discount.
     */
    public CreateRegisteredBasketPost(List<ProductItem> productList, UpdateEmailPost updateEmailPost, HashSet<String> codeList) {
        for (ProductItem item : productList) {
            // The test is an exact inequality against 0, so only an item whose price after item
            // discount is exactly zero is left out. Any other value, negative included, is sent.
            if (item.getPriceAfterItemDiscount() != 0) {
                this.productItems.add(new ModelAddItem(item));
            }
        }

        // The codes come from a HashSet, so duplicates are already gone and the order of
        // coupon_items in the request is not defined.
        for (String promoText:codeList) {
            this.promoItems.add(new PromoCode(promoText));
        }

        this.updateEmailPost = updateEmailPost;
    }

    /**
     * The given items are added as they are, with no price filter, and updateEmailPost is never
     * set here, so customer_info stays null.
     */
    public CreateRegisteredBasketPost(List<ModelAddItem> productList, HashSet<String> codeList) {
        for (ModelAddItem item : productList) {
            this.productItems.add(item);
        }

        for (String promoText:codeList) {
            this.promoItems.add(new PromoCode(promoText));
        }

    }
}
