/*
 * Holds one home screen page entry as read from JSON by Jackson: five text fields bound to
 * capitalised keys, each with a getter and setter, and any key outside those five is skipped
 * rather than failing the parse.
 */
package com.oblaria.android.features.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureHomePageData 
{
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Description")
    private String description;
    @JsonProperty("Action")
    private String action;
    /**
     * The JSON key is "ImageId", not "PageImageId", so renaming this field needs the annotation
     * kept.
     */
    @JsonProperty("ImageId")
    private String pageImageId;
    @JsonProperty("ButtonImage")
    private String buttonImage;
    
	/**
	 * Used by Jackson before it calls the setters; action and buttonImage are left null here,
	 * unlike the three strings set to empty.
	 */
	public FeatureHomePageData() {
		this.title = new String();
	    this.description = new String();
	    this.pageImageId = new String();
	}
	
	public FeatureHomePageData(String title, String description, String pageImageId)
	{
		this.title = title;
		this.description = description;
		this.pageImageId = pageImageId;
	}
	
	public String getTitle() 
	{
		return title;
	}
	public void setTitle(String title) 
	{
		this.title = title;
	}
	public String getDescription() 
	{
		return description;
	}
	public void setDescription(String description) 
	{
		this.description = description;
	}
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPageImageId() {
		return pageImageId;
	}
	public void setPageImageId(String pageImageId) {
		this.pageImageId = pageImageId;
	}

	public String getButtonImage() {
		return buttonImage;
	}

	public void setButtonImage(String buttonImage) {
		this.buttonImage = buttonImage;
	}
	
    
}
