package com.cyrolor.framework.nnhomescreens.banners.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Small container that wraps the list of banners found under
 * the SubCats key of the json
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banners {

	/**
	 * This is null when "SubCats" is absent, and it is returned as is, without the content filter.
	 */
	private List<Banner> banners;

	/**
	 * @param banners the banners to set
	 */
	@JsonProperty("SubCats")
	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	/**
	 * @return the banners
	 */
	@JsonProperty("SubCats")
	public List<Banner> getBanners() {
		return banners;
	}
}
