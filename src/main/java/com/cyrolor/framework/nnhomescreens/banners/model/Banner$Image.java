package com.cyrolor.framework.nnhomescreens.banners.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnbase.contentfilter.FilterableContent;

import java.io.Serializable;

/**
 *
 * Pojo class for the data model of the bannerImage objects
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner$Image extends FilterableContent implements Serializable {
	
	/**
	 * Changing this value stops previously serialised images from being read back.
	 */
	private static final long serialVersionUID = 123456L;

	@JsonProperty("Action")
	private String action;

	@JsonProperty("EndTime")
	private String endTime;

	@JsonProperty("StartTime")
	private String startTime;

	/**
	 * No setter uses "Img", so this key is written straight to the field and is not recorded with
	 * addFilterValue.
	 */
	@JsonProperty("Img")
	private String img;

	@JsonProperty("imageURL")
	private String imageUrl;

	/**
	 * A missing height or priority stays 0, so images without a priority sort ahead of any
	 * positive one.
	 */
	@JsonProperty("Height")
	private int height;

	@JsonProperty("Priority")
	private int priority;

	/**
	 * constructor required by Jackson
	 */
	public Banner$Image()
	{

	}

	/**
	 * Each setter records its value under a capitalised filter key, e.g. JSON "image" becomes
	 * filter key "Image". Values set any other way are not seen by the content filter.
	 */
	@JsonProperty("action")
	public void setAction(String action)
	{
		addFilterValue("Action", action);
		this.action = action;
	}

	@JsonProperty("endTime")
	public void setEndTime(String endTime)
	{
		addFilterValue("EndTime", endTime);
		this.endTime = endTime;
	}

	@JsonProperty("startTime")
	public void setStartTime(String startTime)
	{
		addFilterValue("StartTime", startTime);
		this.startTime = startTime;
	}

	@JsonProperty("image")
	public void setImg(String img)
	{
		addFilterValue("Image", img);
		this.img = img;
	}

	@JsonProperty("imageURL")
	public void setImageUrl(String imageUrl)
	{
		addFilterValue("ImageURL", imageUrl);
		this.imageUrl = imageUrl;
	}

	@JsonProperty("height")
	public void setHeight(int height)
	{
		addFilterValue("Height", height);
		this.height = height;
	}

	@JsonProperty("priority")
	public void setPriority(int priority)
	{
		addFilterValue("Priority", priority);
		this.priority = priority;
	}

	/**
	 * setters for the older capitalised keys
	 */

	@JsonProperty("Action")
	public void setOldAction(String action) {
		// The old keys delegate here so that filter values are recorded the same way for both
		// spellings.
		setAction(action);
	}

	@JsonProperty("EndTime")
	public void setOldEndTime(String endTime) {
		setEndTime(endTime);
	}

	@JsonProperty("StartTime")
	public void setOldStartTime(String startTime) {
		setStartTime(startTime);
	}

	@JsonProperty("Image")
	public void setOldImage(String image) {
		setImg(image);
	}

	@JsonProperty("ImageURL")
	public void setOldImageURL(String imageURL) {
		setImageUrl(imageURL);
	}

	@JsonProperty("Height")
	public void setOldHeight(int height) {
		setHeight(height);
	}

	@JsonProperty("Priority")
	public void setOldPriority(int priority) {
		setPriority(priority);
	}


	/**
	 * @return the action
	 */
	@JsonIgnore
	public String getAction() {
		return action;
	}

	/**
	 * @return the endTime
	 */
	@JsonIgnore
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @return the startTime
	 */
	@JsonIgnore
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @return the img
	 */
	@JsonIgnore
	public String getImg() {
		return img;
	}

	/**
	 * @return the imageUrl
	 */
	@JsonIgnore
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return the height
	 */
	@JsonIgnore
	public int getHeight() {
		return height;
	}

	/**
	 * @return the priority
	 */
	@JsonIgnore
	public int getPriority() {
		return priority;
	}
}
