/*
 * Holds rental details for a product as a Jackson-bound, Serializable value. Each field maps to
 * the JSON key of the same name, and unknown keys in the payload are ignored instead of failing
 * deserialization.
 */
package com.oblaria.android.shop.product.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rental implements Serializable
{
	@JsonProperty("displayText")
	String displayText;

	/**
	 * A primitive long, so a payload without minimumDate leaves it at 0 rather than null.
	 */
	@JsonProperty("minimumDate")
	long minimumDate;

	@JsonProperty("atbString")
	String atbString;

	@JsonProperty("basketMessage")
	String basketMessage;

	public String getDisplayText()
	{
		return displayText;
	}

	public void setDisplayText(String displayText)
	{
		this.displayText = displayText;
	}

	public long getMinimumDate()
	{
		return minimumDate;
	}

	public void setMinimumDate(long minimumDate)
	{
		this.minimumDate = minimumDate;
	}

	public String getAtbString()
	{
		return atbString;
	}

	public void setAtbString(String atbString)
	{
		this.atbString = atbString;
	}

	public String getBasketMessage()
	{
		return basketMessage;
	}

	public void setBasketMessage(String basketMessage)
	{
		this.basketMessage = basketMessage;
	}
}
