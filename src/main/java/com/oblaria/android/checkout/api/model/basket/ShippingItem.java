/*
 * Maps one shipping line from a basket response: base, adjusted and discounted prices, tax data
 * and the ids that tie it to a shipment. Each JSON key is declared on both the field and its
 * accessors, so Jackson binds them as one property. The fixed serialVersionUID keeps serialized
 * copies compatible as long as the fields stay the same.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class representing a shipping item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingItem implements Serializable {

	/**
	 * serial id
	 */
	private static final long serialVersionUID = -5660282351174612437L;

	/**
	 * The annotation sets the JSON key to _type, so the capitalised field name plays no part in
	 * the mapping.
	 */
	@JsonProperty("_type")
	private String Type;

	/**
	 * All amounts here are primitive doubles, so a key missing from the JSON leaves 0.0. A missing
	 * value cannot be told apart from a real zero, unlike the Integer totals in Shipment.
	 */
	@JsonProperty("adjusted_tax")
	private double adjustedTax;

	@JsonProperty("base_price")
	private double basePrice;

	/**
	 * Identifies this shipping line within the response, separately from the shipment it belongs
	 * to.
	 */
	@JsonProperty("item_id")
	private String itemId;

	@JsonProperty("item_text")
	private String itemText;

	@JsonProperty("price")
	private double price;

	/**
	 * Uses the same key name that CreateRegisteredBasketPost checks on ProductItem, but nothing in
	 * these files filters shipping items on it.
	 */
	@JsonProperty("price_after_item_discount")
	private double priceAfterItemDiscount;

	/**
	 * Uses the same shipment_id key as Shipment, so an item can be matched to its shipment by
	 * equal strings.
	 */
	@JsonProperty("shipment_id")
	private String shipmentId;

	@JsonProperty("tax")
	private double tax;

	@JsonProperty("tax_basis")
	private double taxBasis;

	@JsonProperty("tax_class_id")
	private String taxClassId;

	/**
	 * Stored exactly as received. This class does no arithmetic between tax_rate, tax_basis and
	 * tax.
	 */
	@JsonProperty("tax_rate")
	private double taxRate;

	/**
	 * The getter and setter repeat the field's key so serialization and deserialization both use
	 * _type.
	 */
	@JsonProperty("_type")
	public String getType() {
		return Type;
	}

	@JsonProperty("_type")
	public void setType(String type) {
		Type = type;
	}

	@JsonProperty("adjusted_tax")
	public double getAdjustedTax() {
		return adjustedTax;
	}

	@JsonProperty("adjusted_tax")
	public void setAdjustedTax(double adjustedTax) {
		this.adjustedTax = adjustedTax;
	}

	@JsonProperty("base_price")
	public double getBasePrice() {
		return basePrice;
	}

	@JsonProperty("base_price")
	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	@JsonProperty("item_id")
	public String getItemId() {
		return itemId;
	}

	@JsonProperty("item_id")
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	@JsonProperty("item_text")
	public String getItemText() {
		return itemText;
	}

	@JsonProperty("item_text")
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	@JsonProperty("price")
	public double getPrice() {
		return price;
	}

	@JsonProperty("price")
	public void setPrice(double price) {
		this.price = price;
	}

	@JsonProperty("price_after_item_discount")
	public double getPriceAfterItemDiscount() {
		return priceAfterItemDiscount;
	}

	@JsonProperty("price_after_item_discount")
	public void setPriceAfterItemDiscount(double priceAfterItemDiscount) {
		this.priceAfterItemDiscount = priceAfterItemDiscount;
	}

	@JsonProperty("shipment_id")
	public String getShipmentId() {
		return shipmentId;
	}

	@JsonProperty("shipment_id")
	public void setShipmentId(String shipmentId) {
		this.shipmentId = shipmentId;
	}

	@JsonProperty("tax")
	public double getTax() {
		return tax;
	}

	@JsonProperty("tax")
	public void setTax(double tax) {
		this.tax = tax;
	}

	@JsonProperty("tax_basis")
	public double getTaxBasis() {
		return taxBasis;
	}

	@JsonProperty("tax_basis")
	public void setTaxBasis(double taxBasis) {
		this.taxBasis = taxBasis;
	}

	@JsonProperty("tax_class_id")
	public String getTaxClassId() {
		return taxClassId;
	}

	@JsonProperty("tax_class_id")
	public void setTaxClassId(String taxClassId) {
		this.taxClassId = taxClassId;
	}

	@JsonProperty("tax_rate")
	public double getTaxRate() {
		return taxRate;
	}

	@JsonProperty("tax_rate")
	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}
}
