package com.oblaria.android.shop.wishlist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Model class holding just the wishlist items, used as the body of the wishlist POST call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WishListPost {

	@JsonProperty("items")
	private ArrayList<SavedProduct> items;

	public WishListPost() {
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list still reach the posted body.
	 */
	public WishListPost(ArrayList<SavedProduct> items) {
		this.items = items;
	}

	@JsonProperty("items")
	public ArrayList<SavedProduct> getItems() {
		return items;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	@JsonProperty("items")
	public WishListPost setItems(ArrayList<SavedProduct> items) {
		this.items = items;
		return this;
	}

}
