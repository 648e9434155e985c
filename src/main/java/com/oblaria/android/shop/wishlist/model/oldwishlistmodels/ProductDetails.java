/*
 * Maps a legacy wishlist product from JSON with Jackson, skipping unknown keys: identifiers,
 * brand, price range, stock and delivery texts, images, sizes, colours, alternative products, and
 * nested bundle or collection products that are themselves ProductDetails. The bundle and
 * collection setters also derive a type label, so the product's kind follows from which of those
 * keys arrived. Identity rests only on masterPid and pid through equals and hashCode, which keeps
 * the two consistent for hash-based collections whatever the other data holds. The class is
 * Serializable with a fixed serialVersionUID.
 */
package com.oblaria.android.shop.wishlist.model.oldwishlistmodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.shop.product.model.AltProduct;
import com.oblaria.android.shop.product.model.Personalisation;
import com.oblaria.android.shop.product.model.Rental;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * @deprecated - legacy wishlist product model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class ProductDetails implements Serializable {

	/**
	 * Pinned so the serialized form keeps one identity; changing it makes previously serialized
	 * instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5375254802537453682L;

	@JsonProperty("brandImg")
	private String brandImg;

	@JsonProperty("brandName")
	private String brandName;

	@JsonProperty("pid")
	private String pid;

	@JsonProperty("productCode")
	private String productCode;

	@JsonProperty("masterPid")
	private String masterPid;

	@JsonProperty("productName")
	private String productName;

	@JsonProperty("rating")
	private float rating;

	@JsonProperty("lozenge")
	private String lozenge;

	/**
	 * Boxed, unlike rating, so an absent ratingCount stays null instead of becoming 0.
	 */
	@JsonProperty("ratingCount")
	private Integer ratingCount;

	@JsonProperty("urlId")
	private String urlId;

	@JsonProperty("defaultColour")
	private String defaultColour;

	@JsonProperty("rental")
	private Rental rental;

	/**
	 * Primitive doubles: a missing price key leaves 0.0, so absent and zero prices look the same
	 * to callers.
	 */
	@JsonProperty("isMax")
	private double priceIsMax;

	@JsonProperty("isMin")
	private double priceIsMin;

	@JsonProperty("wasMax")
	private double priceWasMax;

	@JsonProperty("wasMin")
	private double priceWasMin;

	@JsonProperty("inStock")
	private boolean inStock;

	@JsonProperty("stockText")
	private String stockText;

	@JsonProperty("wasText")
	private String wasText;

	@JsonProperty("savingText")
	private String savingText;

	/**
	 * Starts empty so getImageStringArray works on a freshly built instance; setImages or the
	 * four-argument constructor can replace it, including with null.
	 */
	@JsonProperty("images")
	private ArrayList<String> images = new ArrayList<String>();

	@JsonProperty("dropShipText")
	private String dropShipText;

	@JsonProperty("altProductTitle")
	private String altProductTitle;

	/**
	 * Bound to the JSON key size, although the field and its accessors use the plural.
	 */
	@JsonProperty("size")
	private ArrayList<Size> sizes = new ArrayList<Size>();

	@JsonProperty("altProducts")
	private List<AltProduct> altProducts = new ArrayList<AltProduct>();

	@JsonProperty("info")
	private String info;

	@JsonProperty("reviews")
	private String reviews;

	/**
	 * Integer here, while Colour holds the same key as a String.
	 */
	@JsonProperty("offersHeight")
	private Integer offersHeight;

	@JsonProperty("promoText")
	private String promoText;

	@JsonProperty("del")
	private String del;

	@JsonProperty("specs")
	private String specs;

	@JsonProperty("additionalPost")
	private String additionalPost;

	/**
	 * Nested products keyed by string, each a full ProductDetails parsed recursively with its own
	 * type label; the bundle and collection setters derive this object's type from these maps.
	 */
	@JsonProperty("bundle")
	private HashMap<String, ProductDetails> bundleProducts;

	@JsonProperty("collection")
	private HashMap<String, ProductDetails> collectionProducts;

	@JsonProperty("preOrder")
    private boolean preOrder;

	/**
	 * Not initialised, so it stays null when the colour key is absent, unlike sizes and images.
	 */
	@JsonProperty("colour")
	private ArrayList<Colour> colours;

	@JsonProperty("videoLink")
	private String videoLink;

	@JsonProperty("shipmentID")
	private String shipmentID;

	@JsonProperty("furnitureShipmentText")
	private String furnitureShipmentText;

	@JsonProperty("preOrderDate")
	private String preOrderDate;

    @JsonProperty("description")
	private String description;

    @JsonProperty("EMWBIS")
    private boolean emwbis;

    @JsonProperty("personalisation")
    private Personalisation personalisation;

    /**
     * Has no JSON annotation and no setter; it starts as regular and changes only through
     * setBundleProducts and setCollectionProducts.
     */
    private String type = "regular";

	public ProductDetails() {
	}

	/**
	 * Fills the four fields through their setters; the images argument replaces the default empty
	 * list, so passing null leaves images null.
	 */
	public ProductDetails(String masterPid, String pid, String productName, ArrayList<String> images) {
		setMasterPid(masterPid);
		setPid(pid);
		setProductName(productName);
		setImages(images);
	}

	@JsonProperty("brandImg")
	public String getBrandImg() {
		return brandImg;
	}

	@JsonProperty("brandImg")
	public void setBrandImg(String brandImg) {
		this.brandImg = brandImg;
	}

	@JsonProperty("brandName")
	public String getBrandName() {
		return brandName;
	}

	@JsonProperty("brandName")
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	@JsonProperty("pid")
	public String getPid() {
		return pid;
	}

	@JsonProperty("pid")
	public void setPid(String pid) {
		this.pid = pid;
	}

	@JsonProperty("productCode")
	public String getProductCode() {
		return productCode;
	}

	@JsonProperty("productCode")
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	@JsonProperty("masterPid")
	public String getMasterPid() {
		return masterPid;
	}

	@JsonProperty("masterPid")
	public void setMasterPid(String masterPid) {
		this.masterPid = masterPid;
	}

	@JsonProperty("productName")
	public String getProductName() {
		return productName;
	}

	@JsonProperty("productName")
	public void setProductName(String productName) {
		this.productName = productName;
	}

	@JsonProperty("rating")
	public float getRating() {
		return rating;
	}

	@JsonProperty("rating")
	public void setRating(float rating) {
		this.rating = rating;
	}

	@JsonProperty("lozenge")
	public String getLozenge() {
		return lozenge;
	}

	@JsonProperty("lozenge")
	public void setLozenge(String lozenge) {
		this.lozenge = lozenge;
	}

	@JsonProperty("ratingCount")
	public Integer getRatingCount() {
		return ratingCount;
	}

	@JsonProperty("ratingCount")
	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}

	@JsonProperty("urlId")
	public String getUrlId() {
		return urlId;
	}

	@JsonProperty("urlId")
	public void setUrlId(String urlId) {
		this.urlId = urlId;
	}

	@JsonProperty("defaultColour")
	public String getDefaultColour() {
		return defaultColour;
	}

	@JsonProperty("defaultColour")
	public void setDefaultColour(String defaultColour) {
		this.defaultColour = defaultColour;
	}

	@JsonProperty("isMax")
	public double getPriceIsMax() {
		return priceIsMax;
	}

	@JsonProperty("isMax")
	public void setPriceIsMax(double priceIsMax) {
		this.priceIsMax = priceIsMax;
	}

	@JsonProperty("isMin")
	public double getPriceIsMin() {
		return priceIsMin;
	}

	/**
	 * Bound to isMin by its annotation, so the JSON mapping does not depend on the setter's name.
	 */
	@JsonProperty("isMin")
	public void setIsMin(double priceIsMin) {
		this.priceIsMin = priceIsMin;
	}

	@JsonProperty("wasMax")
	public double getPriceWasMax() {
		return priceWasMax;
	}

	@JsonProperty("wasMax")
	public void setPriceWasMax(double priceWasMax) {
		this.priceWasMax = priceWasMax;
	}

	@JsonProperty("wasMin")
	public double getPriceWasMin() {
		return priceWasMin;
	}

	@JsonProperty("wasMin")
	public void setPriceWasMin(double priceWasMin) {
		this.priceWasMin = priceWasMin;
	}

	/**
	 * Returns the same flag as isInStock below.
	 */
	@JsonProperty("inStock")
	public boolean getInStock() {
		return inStock;
	}

	@JsonProperty("stockText")
	public String getStockText() {
		return stockText;
	}

	@JsonProperty("stockText")
	public void setStockText(String stockText) {
		this.stockText = stockText;
	}

	@JsonProperty("wasText")
	public String getWasText() {
		return wasText;
	}

	@JsonProperty("wasText")
	public void setWasText(String wasText) {
		this.wasText = wasText;
	}

	@JsonProperty("savingText")
	public String getSavingText() {
		return savingText;
	}

	@JsonProperty("savingText")
	public void setSavingText(String savingText) {
		this.savingText = savingText;
	}

	@JsonProperty("images")
	public ArrayList<String> getImages() {
		return images;
	}

	@JsonProperty("images")
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	@JsonProperty("dropShipText")
	public String getDropShipText() {
		return dropShipText;
	}

	@JsonProperty("dropShipText")
	public void setDropShipText(String dropShipText) {
		this.dropShipText = dropShipText;
	}

	@JsonProperty("altProductTitle")
	public String getAltProductTitle() {
		return altProductTitle;
	}

	@JsonProperty("altProductTitle")
	public void setAltProductTitle(String altProductTitle) {
		this.altProductTitle = altProductTitle;
	}

	@JsonProperty("altProducts")
	public List<AltProduct> getAltProducts() {
		return altProducts;
	}

	@JsonProperty("altProducts")
	public void setAltProducts(List<AltProduct> altProducts) {
		this.altProducts = altProducts;
	}

	@JsonProperty("info")
	public String getInfo() {
		return info;
	}

	@JsonProperty("info")
	public void setInfo(String info) {
		this.info = info;
	}

	@JsonProperty("reviews")
	public String getReviews() {
		return reviews;
	}

	@JsonProperty("reviews")
	public void setReviews(String reviews) {
		this.reviews = reviews;
	}

	@JsonProperty("offersHeight")
	public Integer getOffersHeight() {
		return offersHeight;
	}

	@JsonProperty("offersHeight")
	public void setOffersHeight(Integer offersHeight) {
		this.offersHeight = offersHeight;
	}

	@JsonProperty("promoText")
	public String getPromoText() {
		return promoText;
	}

	@JsonProperty("promoText")
	public void setPromoText(String promoText) {
		this.promoText = promoText;
	}

	@JsonProperty("del")
	public String getDel() {
		return del;
	}

	@JsonProperty("del")
	public void setDel(String del) {
		this.del = del;
	}

	@JsonProperty("specs")
	public String getSpecs() {
		return specs;
	}

	@JsonProperty("specs")
	public void setSpecs(String specs) {
		this.specs = specs;
	}

	@JsonProperty("additionalPost")
	public String getAdditionalPost() {
		return additionalPost;
	}

	@JsonProperty("additionalPost")
	public void setAdditionalPost(String additionalPost) {
		this.additionalPost = additionalPost;
	}

	@JsonProperty("bundle")
	public HashMap<String, ProductDetails> getBundleProducts() {
		return bundleProducts;
	}

    public boolean isPreOrder() {
        return preOrder;
    }

	@JsonProperty("preOrder")
	public void setPreOrder(boolean preOrder) {
		this.preOrder = preOrder;
	}

	/**
	 * A non-null map switches type to bundle; null only clears the map and leaves type as it was,
	 * so a product once labelled bundle keeps that label.
	 */
	@JsonProperty("bundle")
	public void setBundleProducts(HashMap<String, ProductDetails> bundleProducts) {
		this.bundleProducts = bundleProducts;
        if(null!=bundleProducts)
            type = "bundle";
	}

	@JsonProperty("collection")
	public HashMap<String, ProductDetails> getCollectionProducts() {
		return collectionProducts;
	}

	/**
	 * Likewise sets type to collection for a non-null map; when both maps are non-null, whichever
	 * setter runs last decides, e.g. bundle then collection gives collection.
	 */
	@JsonProperty("collection")
	public void setCollectionProducts(HashMap<String, ProductDetails> collectionProducts) {
		this.collectionProducts = collectionProducts;
        if(null!=collectionProducts)
            type = "collection";
	}

    /**
     * Returns regular unless one of the two setters above received a non-null map.
     */
    public String getType() {
        return type;
    }

	public ArrayList<Colour> getColours() {
		return colours;
	}

	@JsonProperty("colour")
	public void setColours(ArrayList<Colour> colours) {
		this.colours = colours;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}


	@JsonProperty("shipmentID")
	public String getShipmentID() {
		return shipmentID;
	}

	@JsonProperty("shipmentID")
	public void setShipmentID(String shipmentID) {
		this.shipmentID = shipmentID;
	}

	@JsonProperty("furnitureShipmentText")
	public String getFurnitureShipmentText() {
		return furnitureShipmentText;
	}

	@JsonProperty("furnitureShipmentText")
	public void setFurnitureShipmentText(String furnitureShipmentText) {
		this.furnitureShipmentText = furnitureShipmentText;
	}

	/**
	 * Returns the list read from the size key; it is empty rather than null unless setSizes was
	 * given null.
	 */
	public ArrayList<Size> getSizes() {
		return sizes;
	}

	@JsonProperty("size")
	public void setSizes(ArrayList<Size> sizes) {
		this.sizes = sizes;
	}

	public boolean isInStock() {
		return inStock;
	}

	@JsonProperty("inStock")
	public void setInStock(boolean inStock) {
		this.inStock = inStock;
	}

	/**
	 * Rental reaches JSON through its field annotation; these accessors carry none.
	 */
	public Rental getRental() {
		return rental;
	}

	public void setRental(Rental rental) {
		this.rental = rental;
	}

	@JsonProperty("preOrderDate")
	public String getPreOrderDate() {
		return preOrderDate;
	}

	@JsonProperty("preOrderDate")
	public void setPreOrderDate(String preOrderDate) {
		this.preOrderDate = preOrderDate;
	}

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Personalisation getPersonalisation() {
        return personalisation;
    }

    public void setPersonalisation(Personalisation personalisation) {
        this.personalisation = personalisation;
    }
	/**
	 * Mirrors the EMWBIS key, which defaults to false when absent.
	 */
	public boolean isEmwbis() {
		return emwbis;
	}

	public void setEmwbis(boolean emwbis) {
		this.emwbis = emwbis;
	}

	/**
	 * Copies images into a new array in list order; an empty list yields an empty array, and a
	 * null list throws NullPointerException at the size call.
	 */
	public String[] getImageStringArray(){
		String[] str = new String[getImages().size()];
		for (int i = 0; i < str.length; i++) {
			str[i] = getImages().get(i);
		}
		return str;
	}

	/**
	 * Two products are equal when both masterPid and pid match, with null matching only null; all
	 * other fields are ignored, and the exact-class check means a subclass instance never equals a
	 * plain ProductDetails.
	 */
	@Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductDetails that = (ProductDetails) o;

        if (masterPid != null ? !masterPid.equals(that.masterPid) : that.masterPid != null) return false;
        // The double negation yields true exactly when the pids match, both being null or equal
        // strings.
        return !(pid != null ? !pid.equals(that.pid) : that.pid != null);

    }

    /**
     * Combines the same two IDs as equals, so equal objects share a hash, and a null ID counts as
     * 0; for example, a null masterPid with pid "A" gives 31 * 0 + 65 = 65.
     */
    @Override
    public int hashCode() {
        int result = masterPid != null ? masterPid.hashCode() : 0;
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        return result;
    }
}
