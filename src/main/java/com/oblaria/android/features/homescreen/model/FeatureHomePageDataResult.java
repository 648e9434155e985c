/*
 * Wraps the "Pages" array of a JSON reply as a list of FeatureHomePageData entries.
 */
package com.oblaria.android.features.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureHomePageDataResult
{
	@JsonProperty("Pages")
	private ArrayList<FeatureHomePageData> pages;
	
	public ArrayList<FeatureHomePageData> getPages()
	{
		// A missing "Pages" key yields a new empty list on each call, so anything added to it is
		// not kept.
		if (pages == null)
		{
			return new ArrayList<FeatureHomePageData>();
		}
		return pages;
	}
	
	public void setPages(ArrayList<FeatureHomePageData> pages)
	{
		this.pages = pages;
	}
}
