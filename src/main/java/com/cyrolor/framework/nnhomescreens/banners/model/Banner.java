package com.cyrolor.framework.nnhomescreens.banners.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnbase.contentfilter.ContentFilterManager;
import com.cyrolor.framework.nnbase.contentfilter.FilterableContent;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

	private List<Image> images;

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
	public void setImages(List<Image> images) {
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
	public List<Image> getImages() {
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
			this.images = new ArrayList<Image>();
			// Images keep first-seen order here, so after the stable sort, equal priorities stay
			// in banner order.
			for (Banner banner : filteredBanners) {
				for (Image image : banner.getImages()) {

					//initial boolean set to true
					boolean valid = true;

					//iterate over all existing
					for (Image validImage : this.images) {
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
			Collections.sort(this.images, new ImagePriorityComparator());
		}
	}

	/**
	 *
	 * Pojo class for the data model of the bannerImage objects
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Image extends FilterableContent implements Serializable {
	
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
		public Image()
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

	/**
	 * Simple comparator class to order a list of banner images by
	 * ascending priority value
	 */
	public static class ImagePriorityComparator implements Comparator<Image> {

		@Override
		public int compare(Image lhs, Image rhs) {
			// Comparing the values instead of subtracting them avoids int overflow. Equal priorities
			// give 0.
			double lhsP = lhs.getPriority();
			double rhsP = rhs.getPriority();
			if (lhsP < rhsP) {
				return -1;
			} else if (lhsP > rhsP){
				return 1;
			} else {
				return 0;
			}
		}
	}
}
