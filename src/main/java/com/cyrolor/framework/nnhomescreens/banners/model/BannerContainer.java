package com.cyrolor.framework.nnhomescreens.banners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *
 * Small container that wraps the Banners object found under
 * the top-level Banners key of the json.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerContainer {

	/**
	 * This stays null when the JSON has no "Banners" key, so callers must check the result of
	 * getBanners().
	 */
	private Banners banners;

	/**
	 * @param banners the banners to set
	 */
	@JsonProperty("Banners")
	public void setBanners(Banners banners) {
		this.banners = banners;
	}

	/**
	 * @return the banners
	 */
	@JsonProperty("Banners")
	public Banners getBanners() {
		return banners;
	}
}
