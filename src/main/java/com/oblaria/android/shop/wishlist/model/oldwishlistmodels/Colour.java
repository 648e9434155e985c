/*
 * Maps one colour variant of a legacy wishlist product from JSON, carrying its IDs, swatch and
 * hex, sizes, price range, stock, pre-order and rating data. Jackson reads each key into the field
 * named in its annotation and skips unknown keys, while the plain getters and setters expose the
 * values to the rest of the app. Instances are Serializable, so they can also travel through Java
 * serialization as a whole.
 */
package com.oblaria.android.shop.wishlist.model.oldwishlistmodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * @deprecated - legacy wishlist colour model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class Colour implements Serializable {

	@JsonProperty("atbString")
	private String atbString;

	/**
	 * Bound to the key pid even though the field and its accessors spell it pId.
	 */
	@JsonProperty("pid")
	private String pId;

	@JsonProperty("masterPid")
	private String masterPid;

	@JsonProperty("productCode")
	private String productCode;

	@JsonProperty("hex")
	private String hex;

	@JsonProperty("name")
	private String name;

	/**
	 * Holds the Size entries under the JSON key size, and stays null when that key is absent
	 * because the field has no initial value.
	 */
	@JsonProperty("size")
	private ArrayList<Size> size;

    @JsonProperty("EMWBIS")
    private boolean emwbis;

    /**
     * The four price fields are primitives, so a missing isMax, isMin, wasMax or wasMin key leaves
     * 0.0 rather than null, and a reader cannot tell an absent price from a zero one.
     */
    @JsonProperty("isMax")
	private double priceIsMax;

	@JsonProperty("isMin")
	private double priceIsMin;

	@JsonProperty("wasMax")
	private double priceWasMax;

	@JsonProperty("wasMin")
	private double priceWasMin;

	@JsonProperty("wasText")
	private String wasText;

	@JsonProperty("savingText")
	private String savingText;

	@JsonProperty("stockText")
	private String stockText;

	/**
	 * Primitive flags such as inStock, preOrder and EMWBIS default to false when their keys are
	 * absent.
	 */
	@JsonProperty("inStock")
	private boolean inStock;

	@JsonProperty("preOrder")
	private boolean preOrder;

	@JsonProperty("preOrderDate")
	private String preOrderDate;

	@JsonProperty("promoText")
	private String promoText;

	/**
	 * A separate id key, held apart from pid and masterPid.
	 */
	@JsonProperty("id")
	private String id;

	/**
	 * Kept as text here, while the legacy ProductDetails holds the same key as an Integer.
	 */
	@JsonProperty("offersHeight")
	private String offersHeight;

	@JsonProperty("productName")
	private String productName;

	/**
	 * Like the other primitives, rating and ratingCount fall back to 0.0 and 0 when their keys are
	 * missing.
	 */
	@JsonProperty("rating")
	private float rating;

	@JsonProperty("lozenge")
	private String lozenge;

	@JsonProperty("ratingCount")
	private int ratingCount;

	@JsonProperty("images")
	private ArrayList<String> images;

	@JsonProperty("swatch")
	private String swatch;

	/**
	 * Has no field annotation; the JSON key shipmentID is bound through the annotated getter and
	 * setter below instead.
	 */
	private String shipmentID;

	public String getPreOrderDate() {
		return preOrderDate;
	}

	public void setPreOrderDate(String preOrderDate) {
		this.preOrderDate = preOrderDate;
	}

	public void setPreOrder(boolean preOrder) {
		this.preOrder = preOrder;
	}

	public void setEmwbis(boolean emwbis) {
		this.emwbis = emwbis;
	}

	public ArrayList<Size> getSizes() {
		return size;
	}

	/**
	 * Annotated with the same key as the field, so incoming size data lands here and Java callers
	 * read it back through getSizes.
	 */
	@JsonProperty("size")
	public void setSizes(ArrayList<Size> size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	public String getAtbString() {
		return atbString;
	}

	@JsonProperty("atbString")
	public void setAtbString(String atbString) {
		this.atbString = atbString;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getMasterPid() {
		return masterPid;
	}

	public void setMasterPid(String masterPid) {
		this.masterPid = masterPid;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getHex() {
		return hex;
	}

	public void setHex(String hex) {
		this.hex = hex;
	}

	public double getPriceIsMin() {
		return priceIsMin;
	}

	public void setPriceIsMin(double priceIsMin) {
		this.priceIsMin = priceIsMin;
	}

	public double getPriceIsMax() {
		return priceIsMax;
	}

	public void setPriceIsMax(double priceIsMax) {
		this.priceIsMax = priceIsMax;
	}

	public double getPriceWasMin() {
		return priceWasMin;
	}

	public void setPriceWasMin(double priceWasMin) {
		this.priceWasMin = priceWasMin;
	}

	public double getPriceWasMax() {
		return priceWasMax;
	}

	public void setPriceWasMax(double priceWasMax) {
		this.priceWasMax = priceWasMax;
	}

	public String getWasText() {
		return wasText;
	}

	public void setWasText(String wasText) {
		this.wasText = wasText;
	}

	public String getSavingText() {
		return savingText;
	}

	public void setSavingText(String savingText) {
		this.savingText = savingText;
	}

	public String getStockText() {
		return stockText;
	}

	public void setStockText(String stockText) {
		this.stockText = stockText;
	}

	public boolean isInStock() {
		return inStock;
	}

	public void setInStock(boolean inStock) {
		this.inStock = inStock;
	}

	public String getPromoText() {
		return promoText;
	}

	public void setPromoText(String promoText) {
		this.promoText = promoText;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOffersHeight() {
		return offersHeight;
	}

	public void setOffersHeight(String offersHeight) {
		this.offersHeight = offersHeight;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getLozenge() {
		return lozenge;
	}

	public void setLozenge(String lozenge) {
		this.lozenge = lozenge;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getSwatch() {
		return swatch;
	}

	public void setSwatch(String swatch) {
		this.swatch = swatch;
	}

	@JsonProperty("shipmentID")
	public String getShipmentID() {
		return shipmentID;
	}

	@JsonProperty("shipmentID")
	public void setShipmentID(String shipmentID) {
		this.shipmentID = shipmentID;
	}
}
