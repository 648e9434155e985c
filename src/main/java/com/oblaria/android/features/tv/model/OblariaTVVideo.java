/*
 * A serializable record for one video: three title strings, a file name and three URLs, read from
 * JSON with unknown keys ignored. There are no setters, so the values are filled in during
 * deserialization.
 */
package com.oblaria.android.features.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OblariaTVVideo implements Serializable {

	private String url;
	private String videoTitle;
	private String videoTitle1;
	private String videoTitle2;
	private String fileName;
	private String videoUrl;
	private String thumbUrl;

	/**
	 * Jackson creates each instance through this no-argument constructor before filling its
	 * fields.
	 */
	public OblariaTVVideo() {
		super();
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getVideoTitle2() {
		return videoTitle2;
	}

	public String getVideoTitle1() {
		return videoTitle1;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
