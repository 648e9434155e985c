/*
 * Holds one basket line item as Jackson binds it from JSON, mapping snake_case and "c_"-prefixed
 * keys onto fields through @JsonProperty. Most members are plain accessors, but two values are
 * derived. getPersonalisationMessage fills text templates read from SettingsManager with the
 * personalised name and date. getSavePercent turns price and priceAfterItemDiscount into a
 * whole-number discount percentage. The class is Serializable, so its field layout and
 * serialVersionUID decide whether earlier serialized instances can still be read.
 */
package com.oblaria.android.checkout.api.model.basket.productitem;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * With ignoreUnknown set, JSON keys that match no property are skipped instead of making
 * deserialization fail, so new keys in the response do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductItem implements Serializable {

    /**
     * Java serialization compares this value on read; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5078381788669405665L;

    @JsonProperty("adjusted_tax")
    private double adjustedTax;
    @JsonProperty("base_price")
    private double basePrice;
    @JsonProperty("bonus_product_line_item")
    private boolean bonusProductLineItem;
    @JsonProperty("item_id")
    private String itemId;
    @JsonProperty("item_text")
    private String itemText;
    @JsonProperty("price")
    private double price;
    @JsonProperty("price_adjustments")
    private List<PriceAdjustment> priceAdjustments = new ArrayList<PriceAdjustment>();
    @JsonProperty("price_after_item_discount")
    private double priceAfterItemDiscount;
    @JsonProperty("price_after_order_discount")
    private double priceAfterOrderDiscount;
    @JsonProperty("product_id")
    private String productId;
    @JsonProperty("product_name")
    private String productName;
    @JsonProperty("quantity")
    private int quantity;
    /**
     * Together with personalisedDate below, this feeds getPersonalisationMessage; an empty or null
     * name suppresses the whole message, even when a date is present.
     */
    @JsonProperty("c_personalisedName")
    private String personalisedName;
    @JsonProperty("c_personalisedDate")
    private String personalisedDate;
    @JsonProperty("shipment_id")
    private String shipmentId;
    @JsonProperty("tax")
    private double tax;
    @JsonProperty("tax_basis")
    private double taxBasis;
    @JsonProperty("tax_class_id")
    private String taxClassId;
    @JsonProperty("tax_rate")
    private double taxRate;
    /**
     * Size and colour have no annotation on their accessors, so the field annotations alone carry
     * the c_size and c_color key names.
     */
    @JsonProperty("c_size")
    private String size;

    @JsonProperty("c_color")
    private String colour;

    /**
     * The JSON key c_rentalDate is stored under the name rentalText, and its accessors repeat the
     * key so reads and writes use the same name.
     */
    @JsonProperty("c_rentalDate")
    private String rentalText;


    /**
     * These personalisation accessors are unannotated and rely on the field annotations for the
     * c_personalisedName and c_personalisedDate keys.
     */
    public String getPersonalisedName() {
        return personalisedName;
    }

    public void setPersonalisedName(String personalisedName) {
        this.personalisedName = personalisedName;
    }

    public String getPersonalisedDate() {
        return personalisedDate;
    }

    public void setPersonalisedDate(String personalisedDate) {
        this.personalisedDate = personalisedDate;
    }

    /**
     * @return The adjustedTax
     */
    @JsonProperty("adjusted_tax")
    public double getAdjustedTax() {
        return adjustedTax;
    }

    /**
     * @param adjustedTax The adjusted_tax
     */
    @JsonProperty("adjusted_tax")
    public void setAdjustedTax(double adjustedTax) {
        this.adjustedTax = adjustedTax;
    }

    /**
     * @return The basePrice
     */
    @JsonProperty("base_price")
    public double getBasePrice() {
        return basePrice;
    }

    /**
     * @param basePrice The base_price
     */
    @JsonProperty("base_price")
    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    /**
     * @return The bonusProductLineItem
     */
    @JsonProperty("bonus_product_line_item")
    public boolean isBonusProductLineItem() {
        return bonusProductLineItem;
    }

    /**
     * @param bonusProductLineItem The bonus_product_line_item
     */
    @JsonProperty("bonus_product_line_item")
    public void setBonusProductLineItem(boolean bonusProductLineItem) {
        this.bonusProductLineItem = bonusProductLineItem;
    }

    /**
     * @return The itemId
     */
    @JsonProperty("item_id")
    public String getItemId() {
        return itemId;
    }

    /**
     * @param itemId The item_id
     */
    @JsonProperty("item_id")
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * @return The itemText
     */
    @JsonProperty("item_text")
    public String getItemText() {
        return itemText;
    }

    /**
     * @param itemText The item_text
     */
    @JsonProperty("item_text")
    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    /**
     * @return The price
     */
    @JsonProperty("price")
    public double getPrice() {
        return price;
    }

    /**
     * @param price The price
     */
    @JsonProperty("price")
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * @return The priceAdjustments
     */
    public List<PriceAdjustment> getPriceAdjustments() {
        // Returns the stored list itself, not a copy, so callers that add or remove adjustments
        // change this item directly.
        return priceAdjustments;
    }

    /**
     * @param priceAdjustments The price_adjustments
     */
    public void setPriceAdjustments(List<PriceAdjustment> priceAdjustments) {
        this.priceAdjustments = priceAdjustments;
    }

    /**
     * @return The priceAfterItemDiscount
     */
    @JsonProperty("price_after_item_discount")
    public double getPriceAfterItemDiscount() {
        return priceAfterItemDiscount;
    }

    /**
     * @param priceAfterItemDiscount The price_after_item_discount
     */
    @JsonProperty("price_after_item_discount")
    public void setPriceAfterItemDiscount(double priceAfterItemDiscount) {
        this.priceAfterItemDiscount = priceAfterItemDiscount;
    }

    /**
     * @return The priceAfterOrderDiscount
     */
    @JsonProperty("price_after_order_discount")
    public double getPriceAfterOrderDiscount() {
        return priceAfterOrderDiscount;
    }

    /**
     * @param priceAfterOrderDiscount The price_after_order_discount
     */
    @JsonProperty("price_after_order_discount")
    public void setPriceAfterOrderDiscount(double priceAfterOrderDiscount) {
        this.priceAfterOrderDiscount = priceAfterOrderDiscount;
    }

    /**
     * @return The productId
     */
    @JsonProperty("product_id")
    public String getProductId() {
        return productId;
    }

    /**
     * @param productId The product_id
     */
    @JsonProperty("product_id")
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @return The productName
     */
    @JsonProperty("product_name")
    public String getProductName() {
        return productName;
    }

    /**
     * @param productName The product_name
     */
    @JsonProperty("product_name")
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @return The quantity
     */
    @JsonProperty("quantity")
    public int getQuantity() {
        return quantity;
    }

    /**
     * @param quantity The quantity
     */
    @JsonProperty("quantity")
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * @return The shipmentId
     */
    @JsonProperty("shipment_id")
    public String getShipmentId() {
        return shipmentId;
    }

    /**
     * @param shipmentId The shipment_id
     */
    @JsonProperty("shipment_id")
    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    /**
     * @return The tax
     */
    @JsonProperty("tax")
    public double getTax() {
        return tax;
    }

    /**
     * @param tax The tax
     */
    @JsonProperty("tax")
    public void setTax(double tax) {
        this.tax = tax;
    }

    /**
     * @return The taxBasis
     */
    @JsonProperty("tax_basis")
    public double getTaxBasis() {
        return taxBasis;
    }

    /**
     * @param taxBasis The tax_basis
     */
    @JsonProperty("tax_basis")
    public void setTaxBasis(double taxBasis) {
        this.taxBasis = taxBasis;
    }

    /**
     * @return The taxClassId
     */
    @JsonProperty("tax_class_id")
    public String getTaxClassId() {
        return taxClassId;
    }

    /**
     * @param taxClassId The tax_class_id
     */
    @JsonProperty("tax_class_id")
    public void setTaxClassId(String taxClassId) {
        this.taxClassId = taxClassId;
    }

    /**
     * @return The taxRate
     */
    @JsonProperty("tax_rate")
    public double getTaxRate() {
        return taxRate;
    }

    /**
     * @param taxRate The tax_rate
     */
    @JsonProperty("tax_rate")
    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * @return The colour
     */
    public String getColour() {
        return colour;
    }

    /**
     * @param colour The colour
     */
    public void setColour(String colour) {
        this.colour = colour;
    }


    /**
     * Returns null when there is no personalised name. Otherwise it takes the
     * PersonalisedNameLabel template and substitutes the name. If a personalised date is also
     * present, it adds a newline and the PersonalisedDateLabel template with the date substituted.
     * For example, with name template "For {PERSONALISATION_NAME}" and name "Sam" and no date, the
     * result is "For Sam".
     */
    public String getPersonalisationMessage() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields null here
        // rather than a label with a blank name.
        if (TextUtils.isEmpty(personalisedName)) {
            return null;
        }
        // String.replace substitutes every occurrence of the placeholder; a template without the
        // placeholder comes back unchanged, so the name would not appear.
        StringBuilder messageBuilder = new StringBuilder(SettingsManager.getInstance().getString("PersonalisedNameLabel").replace("{PERSONALISATION_NAME}", personalisedName));
        // The date line is optional and only appended after the name line, so the message never
        // starts with a newline.
        if (!TextUtils.isEmpty(personalisedDate)) {
            messageBuilder.append("\n").append(SettingsManager.getInstance().getString("PersonalisedDateLabel").replace("{PERSONALISATION_DATE}", personalisedDate));
        }
        return messageBuilder.toString();
    }

    /**
     * @return The size
     */
    public String getSize() {
        return size;
    }

    /**
     * @param size The size
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * @return rentalText
     */
    @JsonProperty("c_rentalDate")
    public String getRentalText() {
        return this.rentalText;
    }

    @JsonProperty("c_rentalDate")
    public void setRentalText(String rentalText) {
        this.rentalText = rentalText;
    }

    @JsonIgnore
    public int getSavePercent() {
        // Uses the getters rather than the fields, so a subclass overriding getPrice or
        // getPriceAfterItemDiscount changes this result. The strict comparison also rules out
        // division by zero when both prices are 0, since that case returns 0.
        if (getPrice() > getPriceAfterItemDiscount()) {
            // The saving is divided by the undiscounted price, then the int cast truncates toward
            // zero. For example, price 80 and discounted 60 gives 20 / 80 * 100 = 25, and price 3
            // and discounted 2 gives 33.33, which becomes 33.
            return (int) ((getPrice() - getPriceAfterItemDiscount()) / getPrice() * 100);
        }
        // An unchanged or higher discounted price reports 0 rather than a negative percentage.
        return 0;
    }
}
