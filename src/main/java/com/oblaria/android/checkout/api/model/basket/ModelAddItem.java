/*
 * Holds one basket line in the shape the API expects: product id, quantity and optional
 * personalisation and rental text under c_ keys. The converting constructor copies these from a
 * ProductItem, and the accessors let Jackson and callers read or change them afterwards.
 */
package com.oblaria.android.checkout.api.model.basket;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;

/**
 * Class representing a item transformed to be added to the basket
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelAddItem {

	@JsonProperty("product_id")
	private String productId;
	
	/**
	 * Stored as a primitive, so an item read from JSON without a quantity key gets 0.
	 */
	@JsonProperty("quantity")
	private int quantity;

	@JsonProperty("c_personalisedName")
	private String personalisedName;

	@JsonProperty("c_personalisedDate")
	private String personalisedDate;

	@JsonProperty("c_rentalDate")
	private String rentalDate;

    /**
     * Jackson needs this no-argument constructor to create instances when it reads JSON.
     */
    public ModelAddItem() {

    }

	public ModelAddItem(ProductItem productItem) {
		this.productId = productItem.getProductId();
		this.quantity = productItem.getQuantity();
		// TextUtils.isEmpty is true for both null and "", so an empty rental text and a missing
		// one are both stored as null. The two lines below apply the same rule to the
		// personalisation fields.
		this.rentalDate  =  TextUtils.isEmpty(productItem.getRentalText()) ? null : productItem.getRentalText();
		this.personalisedName  =  TextUtils.isEmpty(productItem.getPersonalisedName()) ? null : productItem.getPersonalisedName();
		this.personalisedDate  =  TextUtils.isEmpty(productItem.getPersonalisedDate()) ? null : productItem.getPersonalisedDate();
	}

	public String getPersonalisedDate() {
		return personalisedDate;
	}

	public void setPersonalisedDate(String personalisedDate) {
		this.personalisedDate = personalisedDate;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * These accessors carry the same c_ keys as their fields, so Jackson treats field and accessor
	 * as one property.
	 */
	@JsonProperty("c_personalisedName")
	public String getPersonalisedName() {
		return personalisedName;
	}

	@JsonProperty("c_personalisedName")
	public void setPersonalisedName(String personalisedName) {
		this.personalisedName = personalisedName;
	}

	@JsonProperty("c_rentalDate")
	public String getRentalDate() {
		return rentalDate;
	}

	@JsonProperty("c_rentalDate")
	public void setRentalDate(String rentalDate) {
		this.rentalDate = rentalDate;
	}
}
