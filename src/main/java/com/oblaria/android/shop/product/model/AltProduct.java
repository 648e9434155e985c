package com.oblaria.android.shop.product.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A related ("also bought") product of a product details response. Serializable because it is
 * saved with its ProductDetails in the recently viewed and wish lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AltProduct implements Serializable
{
	@JsonProperty("id")
	String id;

	@JsonProperty("imageID")
	String imageID;

	/**
	 * Tracking link requested when the related product is tapped.
	 */
	@JsonProperty("onClick")
	String onClick;

	public String getId()
	{
		return id;
	}

	public String getImageID()
	{
		return imageID;
	}

	public String getOnClick()
	{
		return onClick;
	}
}
