/*
 * Holds one product from a product-list JSON response, with Jackson filling each field from the
 * key named in its annotation. Most setters also copy the new value into the inherited
 * BaseFilterable store through setOrphanValue under that same key. The getters for isMax, isMin
 * and wasMin read that store back and prefer a positive number found there over the field. Images
 * can be set either as a list or as a plain string array; the last two methods convert between the
 * two.
 */
package com.oblaria.android.shop.productlist.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnfilters.filters.model.BaseFilterable;

import java.util.ArrayList;

public class ListProduct extends BaseFilterable
{
	/**
	 * Each of these string fields has a setter that stores the value here and, through
	 * setOrphanValue, under the same JSON key, so both copies agree after a setter call.
	 */
	@JsonProperty("collection")    private String          collection;
	@JsonProperty("searchRefinementColour")    private String          searchRefinementColour;
	@JsonProperty("clothingLength")    private String          clothingLength;
	@JsonProperty("clothingStyle")    private String          clothingStyle;
	@JsonProperty("sleeveType")    private String          sleeveType;
	@JsonProperty("savingText")    private String          savingText;

	@JsonProperty("rootCategory")    private String          rootCategory;
    @JsonProperty("images")    private ArrayList<String> images;
    @JsonProperty("lozengeString")    private String promo;
    @JsonProperty("productId")    private String productid;
    /**
     * isMax, wasMin and isMin are prices. Their getters may replace the field with a positive
     * value read from the orphan store, and ProductList sorts on isMin.
     */
    @JsonProperty("isMax")    private double ismax;
    @JsonProperty("wasText")    private String wastext;
    @JsonProperty("wasMin")    private double wasmin;
    @JsonProperty("wasMax")    private double wasmax;
    @JsonProperty("gender")    private String gender;
    @JsonProperty("brand")    private String brand;
    @JsonProperty("rating")    private float rating;
    @JsonProperty("isMin")    private double ismin;
    @JsonProperty("name")    private String name;

	public String getCollection()
	{
		return collection;
	}

	@JsonProperty("collection")
	public void setCollection(String _collection)
	{
        this.collection = _collection;
		setOrphanValue("collection", _collection);
	}

	public String getSearchRefinementColour()
	{
		return searchRefinementColour;
	}

	@JsonProperty("searchRefinementColour")
	public void setSearchRefinementColour(String _searchRefinementColour)
	{
        this.searchRefinementColour = _searchRefinementColour;
		setOrphanValue("searchRefinementColour", _searchRefinementColour);
	}

	public String getClothingLength()
	{
		return clothingLength;
	}

	@JsonProperty("clothingLength")
	public void setClothingLength(String _clothingLength)
	{
        this.clothingLength = _clothingLength;
		setOrphanValue("clothingLength", _clothingLength);
	}

	public String getClothingStyle()
	{
		return clothingStyle;
	}

	@JsonProperty("clothingStyle")
	public void setClothingStyle(String _clothingStyle)
	{
        this.clothingStyle = _clothingStyle;
		setOrphanValue("clothingStyle", _clothingStyle);
	}

	public String getSleeveType()
	{
		return sleeveType;
	}

	@JsonProperty("sleeveType")
	public void setSleeveType(String _sleeveType)
	{
        this.sleeveType = _sleeveType;
		setOrphanValue("sleeveType", _sleeveType);
	}

	public String getSavingText()
	{
		return savingText;
	}

	@JsonProperty("savingText")
	public void setSavingText(String _savingText)
	{
        this.savingText = _savingText;
		setOrphanValue("savingText", _savingText);
	}

	@JsonProperty("rootCategory")
    public void setRootCategory(String _rootCategory)
	{
        this.rootCategory = _rootCategory;
		setOrphanValue("rootCategory", _rootCategory);
	}

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * The image list is kept only in its field and is never passed to setOrphanValue, and the same
     * holds for wasMax and rating.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
        setOrphanValue("lozengeString", promo);
    }

    public String getProductId() {
        return productid;
    }

    public void setProductId(String productId) {
        this.productid = productId;
        setOrphanValue("productId", productId);
    }

    public double getIsmax() {
    	// Takes the stored "isMax" string when it is non-empty and parses above zero, caches it in
    	// the field and returns it; otherwise it returns the field. For example, a stored "12.5"
    	// gives 12.5, while an empty string or "0.0" leaves the field value. A non-numeric string
    	// makes Double.valueOf throw NumberFormatException.
    	if (!TextUtils.isEmpty(getOrphanValue("isMax")) && Double.valueOf(getOrphanValue("isMax")) > 0) {
            ismax = Double.valueOf(getOrphanValue("isMax"));    		
    	}
    	return ismax;
	}

	public void setIsmax(double isMax) {
	    this.ismax = isMax;
	    // String.valueOf writes the double in Java's text form, for example 19.99 as "19.99",
	    // which getIsmax parses back. Setting 0 writes "0.0", which getIsmax ignores because it is
	    // not positive.
	    setOrphanValue("isMax", String.valueOf(isMax));
	}

	public String getWastext() {
        return wastext;
    }

    public void setWastext(String wasText) {
        this.wastext = wasText;
        setOrphanValue("wasText", wasText);
    }

    public double getWasmin() {
    	// Follows the same rule as getIsmax for the "wasMin" key: a positive stored value wins and
    	// overwrites the field.
    	if (!TextUtils.isEmpty(getOrphanValue("wasMin")) && Double.valueOf(getOrphanValue("wasMin")) > 0) {
    		wasmin = Double.valueOf(getOrphanValue("wasMin"));   		
    	}
        return wasmin;
    }

    public void setWasmin(double wasmin) {
        this.wasmin = wasmin;
        setOrphanValue("wasMin", String.valueOf(wasmin));
    }

    public double getWasmax() {
        // Returns only the field; unlike the other price getters it never consults the orphan
        // store.
        return wasmax;
    }

    public void setWasmax(double wasMax) {
        this.wasmax = wasMax;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String _gender)
    {
        this.gender = _gender;
        setOrphanValue("gender", _gender);
    }

	public String getBrand()
	{
		return brand;
	}

	public void setBrand(String brand)
	{
        this.brand = brand;
		setOrphanValue("brand", brand);
	}

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public double getIsmin() {
    	// Follows the same rule as getIsmax for "isMin". Both price sorts in ProductList call
    	// this, so each comparison may parse the stored string again.
    	if (!TextUtils.isEmpty(getOrphanValue("isMin")) && Double.valueOf(getOrphanValue("isMin")) > 0) {
            ismin = Double.valueOf(getOrphanValue("isMin"));    		
    	}
    	return ismin;
    }

    public void setIsmin(double isMin) {
        this.ismin = isMin;
        setOrphanValue("isMin", String.valueOf(isMin));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) 
    {
        this.name = name;
        setOrphanValue("name", name);
    }

    public String getRootCategory() {
		return rootCategory;
	}

    public String[] getImageStringArray(){
        // Copies the image list into an array of the same length and order; a null list throws
        // NullPointerException.
        String imageArray[] = new String[getImages().size()];
        for(int x=0; x < imageArray.length; x++)
            imageArray[x] = getImages().get(x);
        return imageArray;
    }

    public void setImageStringArray(String[] images) {
        // Builds a fresh ArrayList from the array and hands it to setImages, so later changes to
        // the array do not reach the product. A null array throws NullPointerException.
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i< images.length; i++)
        {
            list.add(images[i]);
        }
        this.setImages(list);
    }
}
