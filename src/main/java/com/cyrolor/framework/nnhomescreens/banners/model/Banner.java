package com.cyrolor.framework.nnhomescreens.banners.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnbase.contentfilter.ContentFilterManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Pojo class for the data model of the banner objects
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner implements Serializable {
	
	/**
	 * Changing this value stops previously serialised banners from being read back.
	 */
	private static final long serialVersionUID = 12345L;

	private List<Banner$Image> images;

	private String height;

	/**
	 * The field, getter and setter share the "Width" key, so Jackson treats them as one property.
	 */
	@JsonProperty("Width")
	private String width;

	private String ID;

	private String dotColour;

	/**
	 * @return the width
	 */
	@JsonProperty("Width")
	public String getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	@JsonProperty("Width")
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @param dotColour the dotColour to set
	 */
	@JsonProperty("DotColour")
	public void setDotColour(String dotColour) {
		this.dotColour = dotColour;
	}

	/**
	 * @param iD the iD to set
	 */
	@JsonProperty("ID")
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * @param height the height to set
	 */
	@JsonProperty("Height")
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @param images the images to set
	 */
	@JsonProperty("Images")
	public void setImages(List<Banner$Image> images) {
		this.images = images;
	}

	/**
	 * @return the dotColour
	 */
	@JsonProperty("DotColour")
	public String getDotColour() {
		return dotColour;
	}

	/**
	 * @return the iD
	 */
	@JsonProperty("ID")
	public String getID() {
		return ID;
	}

	/**
	 * @return the height
	 */
	@JsonProperty("Height")
	public String getHeight() {
		return height;
	}

	/**
	 * @return the images, passed through the content filter
	 */
	@JsonProperty("Images")
	public List<Banner$Image> getImages() {
		// The content filter runs on every call, so the merge constructor only ever sees filtered
		// images.
		return ContentFilterManager.getInstance().filterContent(images);
	}

	/**
	 * Empty constructor required by Jackson
	 */
	public Banner()
	{

	}

	/**
	 * Merges several banners into one: takes the first non-empty dot colour
	 * and height, joins the IDs and collects the unique images sorted by priority.
	 * @param banners
	 */
	public Banner(List<Banner> banners) {
		//Quick null check
		if (!CollectionsUtils.isEmpty(banners)) {

			//Cycle through list and remove invalid instances without images
			List<Banner> filteredBanners = new ArrayList<Banner>();
			// Reached only for a non-empty list; a null or empty list leaves every field null.
			for (Banner banner : banners) {
				// Banners with no images left after filtering add nothing, so their colour, height
				// and ID are ignored too.
				if (banner != null && !CollectionsUtils.isEmpty(banner.getImages())) {
					filteredBanners.add(banner);
				}
			}

			//set up the settings for the dotStrip
			this.dotColour = "";
			for (Banner banner : filteredBanners) {
				// The first non-empty value wins, in list order; if none is found the result is ""
				// rather than null.
				if (!TextUtils.isEmpty(banner.dotColour)) {
					this.dotColour  = banner.getDotColour();
					break;
				}
			}

			//set from the first available height
			this.height = "";
			for (Banner banner : filteredBanners) {
				if (!TextUtils.isEmpty(banner.height)) {
					this.height = banner.getHeight();
					break;
				}
			}

			this.ID = "";
			for (Banner banner : filteredBanners) {
				if (!TextUtils.isEmpty(banner.getID())) {
					// IDs are joined with a trailing underscore, e.g. "A" and "B" give "A_B_";
					// empty IDs are skipped.
					this.ID += banner.getID() + "_";
				}
			}

			//merge in all images from the other banners.
			this.images = new ArrayList<Banner$Image>();
			// Images keep first-seen order here, so after the stable sort, equal priorities stay
			// in banner order.
			for (Banner banner : filteredBanners) {
				for (Banner$Image image : banner.getImages()) {

					//initial boolean set to true
					boolean valid = true;

					//iterate over all existing
					for (Banner$Image validImage : this.images) {
						//if we find a duplicate then set valid to false.
						if (image.getImg().equals(validImage.getImg())) {
							// Duplicates are matched on img alone, and the first copy is kept.
							// Each image must have a non-null img, because equals is called on it.
							valid = false;
						}
					}

					//if valid remains true then we can add the next image to the list.
					if (valid) {
						this.images.add(image);
					}
				}
			}

			//Sort images by ascending priority value.
			Collections.sort(this.images, new Banner$ImagePriorityComparator());
		}
	}
}
