/*
 * Maps one shipping method: id, name, description, price, a list of shipping promotions and custom
 * lead-time settings under c_ keys. The lead-time fields and flag are primitives, but their
 * accessors use Integer and Boolean. Reads therefore box the stored value, and writes unbox the
 * argument into the field.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class containing a shipping method
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethod implements Serializable {

	private static final long serialVersionUID = -2691417366264573315L;

	/**
	 * As in ShippingItem, the JSON key _type comes from the annotation, not from the capitalised
	 * field name.
	 */
	@JsonProperty("_type")
	private String Type;

	@JsonProperty("description")
	private String description;
	@JsonProperty("id")
	private String id;
	@JsonProperty("name")
	private String name;
	/**
	 * Starts as an empty list, so a response without shipping_promotions gives an empty list
	 * rather than null. The setter replaces the list wholesale, so a null from the caller or the
	 * JSON leaves it null.
	 */
	@JsonProperty("shipping_promotions")
	private List<ShippingPromotion> shippingPromotions = new ArrayList<ShippingPromotion>();

	/**
	 * A primitive boolean, so an absent key reads back as false.
	 */
	@JsonProperty("c_checkProductLeadTime")
	private boolean cCheckProductLeadTime;

	/**
	 * The lead times are primitive ints, so any lead-time key missing from the response reads back
	 * as 0.
	 */
	@JsonProperty("c_defaultLeadTime")
	private int cDefaultLeadTime;

	@JsonProperty("c_maxLeadTime")
	private int cMaxLeadTime;

	@JsonProperty("c_methodType")
	private String cMethodType;

	/**
	 * Only the field carries the annotation. Jackson still joins the plain getPrice and setPrice
	 * below to the same price property because their names match.
	 */
	@JsonProperty("price")
	private double price;

	@JsonProperty("c_minLeadTime")
	private int cMinLeadTime;

	@JsonProperty("c_singleLeadTimeDescription")
	private String cSingleLeadTimeDescription;

	@JsonProperty("_type")
	public String getType() {
		return Type;
	}

	@JsonProperty("_type")
	public void setType(String type) {
		Type = type;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(final String description) {
		this.description = description;
	}

	@JsonProperty("id")
	public String getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(final String id) {
		this.id = id;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(final String name) {
		this.name = name;
	}

	@JsonProperty("shipping_promotions")
	public List<ShippingPromotion> getShippingPromotions() {
		return shippingPromotions;
	}

	@JsonProperty("shipping_promotions")
	public void setShippingPromotions(final List<ShippingPromotion> shippingPromotions) {
		this.shippingPromotions = shippingPromotions;
	}

	@JsonProperty("c_checkProductLeadTime")
	public Boolean getCCheckProductLeadTime() {
		return cCheckProductLeadTime;
	}

	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws a
	 * NullPointerException.
	 */
	@JsonProperty("c_checkProductLeadTime")
	public void setCCheckProductLeadTime(Boolean cCheckProductLeadTime) {
		this.cCheckProductLeadTime = cCheckProductLeadTime;
	}

	@JsonProperty("c_defaultLeadTime")
	public Integer getCDefaultLeadTime() {
		return cDefaultLeadTime;
	}

	/**
	 * Same unboxing as the other Integer setters here: a null argument throws a
	 * NullPointerException instead of clearing the value.
	 */
	@JsonProperty("c_defaultLeadTime")
	public void setCDefaultLeadTime(Integer cDefaultLeadTime) {
		this.cDefaultLeadTime = cDefaultLeadTime;
	}

	@JsonProperty("c_maxLeadTime")
	public Integer getCMaxLeadTime() {
		return cMaxLeadTime;
	}

	@JsonProperty("c_maxLeadTime")
	public void setCMaxLeadTime(Integer cMaxLeadTime) {
		this.cMaxLeadTime = cMaxLeadTime;
	}

	@JsonProperty("c_methodType")
	public String getCMethodType() {
		return cMethodType;
	}

	@JsonProperty("c_methodType")
	public void setCMethodType(String cMethodType) {
		this.cMethodType = cMethodType;
	}

	@JsonProperty("c_minLeadTime")
	public Integer getCMinLeadTime() {
		return cMinLeadTime;
	}

	@JsonProperty("c_minLeadTime")
	public void setCMinLeadTime(Integer cMinLeadTime) {
		this.cMinLeadTime = cMinLeadTime;
	}

	@JsonProperty("c_singleLeadTimeDescription")
	public String getCSingleLeadTimeDescription() {
		return cSingleLeadTimeDescription;
	}

	@JsonProperty("c_singleLeadTimeDescription")
	public void setCSingleLeadTimeDescription(String cSingleLeadTimeDescription) {
		this.cSingleLeadTimeDescription = cSingleLeadTimeDescription;
	}

	/**
	 * Has no annotation of its own and is bound to the price key through the field's annotation by
	 * matching name.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
