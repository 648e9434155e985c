/*
 * Holds one category of videos, with a title and image URL, filled from JSON by Jackson; keys the
 * class does not know are ignored.
 */
package com.oblaria.android.features.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OblariaTVCategory implements Serializable {

	private String title;
	private String imageUrl;
	private ArrayList<OblariaTVVideo> videos;

	public OblariaTVCategory() {
		// Starting with an empty list means getVideos returns a list, not null, when the JSON has
		// no videos key.
		videos = new ArrayList<OblariaTVVideo>();
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public ArrayList<OblariaTVVideo> getVideos() {
		return videos;
	}
}
