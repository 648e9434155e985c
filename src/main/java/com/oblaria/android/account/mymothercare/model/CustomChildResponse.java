/*
 * Response wrapper that reads the "childProfileMap" array into Children and ignores every other
 * key.
 */
package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CustomChildResponse {
	
	@JsonProperty("childProfileMap")
	private Children children;

	/**
	 * Returns null when the response had no childProfileMap key.
	 */
	public Children getChildren() {
		return children;
	}

}
