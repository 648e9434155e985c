/*
 * Models one product as decoded from JSON by Jackson, skipping unknown keys: identity, prices,
 * texts, media, stock, pre-order, rental and personalisation data. The same class also describes
 * each size and colour variant and each member of a bundle or collection, so a product forms a
 * tree of ProductDetails. Fields are filled through their annotated field or setter. The one
 * derived value is type, which changes from "regular" when a bundle or collection map arrives.
 * Equality and hashing use only masterPid and pid, and getSizeValues turns a variant list into
 * display labels using an app string resource.
 */
package com.oblaria.android.shop.product.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDetails implements Serializable {
    /**
     * Fixed so that a serialized instance keeps loading only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -5375254802537453682L;
    @JsonProperty("masterPid")
    private String masterPid;
    @JsonProperty("productCode")
    private String productCode;
    @JsonProperty("pid")
    private String pid;
    @JsonProperty("productName")
    private String productName;
    @JsonProperty("rating")
    private Float rating;
    /**
     * Starts empty, but setImages can replace it with null.
     */
    @JsonProperty("images")
    private ArrayList<String> images = new ArrayList<>();
    @JsonProperty("lozengeString")
    private String lozenge;
    /**
     * The four price bounds map to the JSON keys isMax, isMin, wasMax and wasMin; a key absent
     * from the JSON leaves its value at 0.0.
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
    @JsonProperty("stockText")
    private String stockText;
    @JsonProperty("savingText")
    private String savingText;
    @JsonProperty("formatted_dropShipText")
    private String dropShipText;
    @JsonProperty("altProductTitle")
    private String altProductTitle;
    @JsonProperty("altProducts")
    private List<AltProduct> altProducts = new ArrayList<>();
    @JsonProperty("info")
    private String info;
    @JsonProperty("reviews")
    private String reviews;
    @JsonProperty("offersHeight")
    private int offersHeight;
    @JsonProperty("promoText")
    private String promoText;
    @JsonProperty("brandName")
    private String brandName;
    @JsonProperty("del")
    private String del;
    @JsonProperty("specs")
    private String specs;
    /**
     * Nested products keyed by a string from the JSON; setting this map to non-null also changes
     * type.
     */
    @JsonProperty("bundle")
    private HashMap<String, ProductDetails> bundleProducts;
    @JsonProperty("collection")
    private HashMap<String, ProductDetails> collectionProducts;
    /**
     * Size and colour variants reuse ProductDetails, and the variant entries carry name, hex,
     * swatch and inStock.
     */
    @JsonProperty("size")
    private ArrayList<ProductDetails> sizes = new ArrayList<>();
    @JsonProperty("swatch")
    private String swatch;
    @JsonProperty("colour")
    private ArrayList<ProductDetails> colours = new ArrayList<>();
    /**
     * Not bound to JSON; it keeps "regular" unless setBundleProducts or setCollectionProducts
     * receives a non-null map.
     */
    private String type = "regular";
    @JsonProperty("videoLink")
    private String videoLink;
    @JsonProperty("preOrder")
    private boolean preOrder;
    @JsonProperty("preOrderDate")
    private String preOrderDate;
    @JsonProperty("preOrderTimestamp")
    private long preOrderTimestamp;
    @JsonProperty("shipmentID")
    private String shipmentID;
    @JsonProperty("furnitureShipmentText")
    private String furnitureShipmentText;
    @JsonProperty("brandImg")
    private String brandImg;
    @JsonProperty("rental")
    private Rental rental;
    @JsonProperty("description")
    private String description;
    @JsonProperty("productInformation")
    private String productInformation;
    @JsonProperty("shippingDetails")
    private String shippingDetails;
    /**
     * The product's web page, shared with its {PID} placeholder filled in.
     */
    @JsonProperty("url")
    private String url;
    @JsonProperty("personalisation")
    private Personalisation personalisation;
    @JsonProperty("EMWBIS")
    private boolean emwbis;
    @JsonProperty("name")
    private String name;
    @JsonProperty("hex")
    private String hex;
    @JsonProperty("defaultColour")
    private String defaultColour;
    @JsonProperty("inStock")
    private boolean inStock;
    @JsonProperty("additionalPost")
    private String additionalPost;
    @JsonProperty("atbString")
    private String atbString;

    public ProductDetails() {

    }

    /**
     * Builds a minimal product through the setters, leaving every price at 0.0 and rating null.
     */
    public ProductDetails(final String masterPid, final String pid, final String productName, final ArrayList<String> images) {
        setMasterPid(masterPid);
        setPid(pid);
        setProductName(productName);
        setImages(images);
    }

    @JsonProperty("brandName")
    public String getBrandName() {
        return brandName;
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

    /**
     * Returns null when no rating was decoded, because the field is a boxed Float.
     */
    @JsonProperty("rating")
    public Float getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(float rating) {
        this.rating = rating;
    }

    @JsonProperty("lozengeString")
    public String getLozenge() {
        return lozenge;
    }

    @JsonProperty("lozengeString")
    public void setLozenge(String lozenge) {
        this.lozenge = lozenge;
    }

    @JsonProperty("isMax")
    public double getIsMax() {
        return priceIsMax;
    }

    @JsonProperty("isMax")
    public void setPriceIsMax(double priceIsMax) {
        this.priceIsMax = priceIsMax;
    }

    /**
     * Has no setter; Jackson fills priceIsMin through the annotated field, as it does for the
     * other fields without setters.
     */
    @JsonProperty("isMin")
    public double getIsMin() {
        return priceIsMin;
    }

    @JsonProperty("wasMax")
    public double getWasMax() {
        return priceWasMax;
    }

    @JsonProperty("wasMax")
    public void setPriceWasMax(double priceWasMax) {
        this.priceWasMax = priceWasMax;
    }

    @JsonProperty("wasMin")
    public double getWasMin() {
        return priceWasMin;
    }

    @JsonProperty("wasMin")
    public void setPriceWasMin(double priceWasMin) {
        this.priceWasMin = priceWasMin;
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

    @JsonProperty("formatted_dropShipText")
    public String getDropShipText() {
        return dropShipText;
    }

    @JsonProperty("altProductTitle")
    public String getAltProductTitle() {
        return altProductTitle;
    }

    @JsonProperty("altProducts")
    public List<AltProduct> getAltProducts() {
        return altProducts;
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

    @JsonProperty("offersHeight")
    public void setOffersHeight(int offersHeight) {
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

    @JsonProperty("specs")
    public String getSpecs() {
        return specs;
    }

    @JsonProperty("bundle")
    public HashMap<String, ProductDetails> getBundleProducts() {
        return bundleProducts;
    }

    public boolean isPreOrder() {
        return preOrder;
    }

    @JsonProperty("preOrder")
    public void setPreOrder(final boolean preOrder) {
        this.preOrder = preOrder;
    }

    /**
     * A null map leaves type unchanged. When a JSON object has both a bundle and a collection,
     * type ends as whichever setter Jackson calls last.
     */
    @JsonProperty("bundle")
    public void setBundleProducts(HashMap<String, ProductDetails> bundleProducts) {
        this.bundleProducts = bundleProducts;
        if (bundleProducts != null) {
            type = "bundle";
        }
    }

    @JsonProperty("collection")
    public HashMap<String, ProductDetails> getCollectionProducts() {
        return collectionProducts;
    }

    @JsonProperty("collection")
    public void setCollectionProducts(HashMap<String, ProductDetails> collectionProducts) {
        this.collectionProducts = collectionProducts;
        if (collectionProducts != null) {
            type = "collection";
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Like getSizes, returns the live list, so changes made by a caller show up in this product.
     */
    public ArrayList<ProductDetails> getColours() {
        return colours;
    }

    @JsonProperty("colour")
    public void setColours(ArrayList<ProductDetails> variation) {
        this.colours = variation;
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
    public void setShipmentID(final String shipmentID) {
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

    public ArrayList<ProductDetails> getSizes() {
        return sizes;
    }

    @JsonProperty("size")
    public void setSizes(ArrayList<ProductDetails> sizes) {
        this.sizes = sizes;
    }

    public boolean isInStock() {
        return inStock;
    }

    @JsonProperty("inStock")
    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public Rental getRental() {
        return rental;
    }

    public int getOffersHeight() {
        return offersHeight;
    }

    @JsonProperty("preOrderDate")
    public String getPreOrderDate() {
        return preOrderDate;
    }

    @JsonProperty("preOrderDate")
    public void setPreOrderDate(final String preOrderDate) {
        this.preOrderDate = preOrderDate;
    }

    @JsonProperty("preOrderTimestamp")
    public long getPreOrderTimestamp() {
        return preOrderTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductInformation() {
        return productInformation;
    }

    public String getShippingDetails() {
        return shippingDetails;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The current price, which is the "isMin" price.
     */
    public double getPrice() {
        return priceIsMin;
    }

    public Personalisation getPersonalisation() {
        return personalisation;
    }

    public boolean isEmwbis() {
        return emwbis;
    }

    public void setEmwbis(final boolean emwbis) {
        this.emwbis = emwbis;
    }

    public String getName() {
        return name;
    }

    public String getHex() {
        return hex;
    }

    public String getSwatch() {
        return swatch;
    }

    public String getAtbString() {
        return atbString;
    }

    /**
     * Two objects are equal when both masterPid and pid match, with null matching only null,
     * whatever their prices or texts. For example, two decodes of masterPid "A" and pid "1" are
     * equal even if one has a different isMin.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductDetails that = (ProductDetails) o;

        if (masterPid != null ? !masterPid.equals(that.masterPid) : that.masterPid != null)
            return false;
        // Negated form of the same null-aware comparison used for masterPid, so a null pid equals
        // only another null pid.
        return !(pid != null ? !pid.equals(that.pid) : that.pid != null);

    }

    /**
     * Uses the same two fields as equals, so equal products hash alike; with both fields null the
     * result is 0.
     */
    @Override
    public int hashCode() {
        int result = masterPid != null ? masterPid.hashCode() : 0;
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        return result;
    }

    /**
     * Works on the list passed in, not on this product's own sizes. It returns an empty list when
     * CollectionsUtils.isEmpty reports the input empty. Otherwise it keeps the input order, giving
     * one label per variant.
     */
    public ArrayList<String> getSizeValues(final ArrayList<ProductDetails> sizes) {

        final ArrayList<String> sizeList = new ArrayList<>();

        if (!CollectionsUtils.isEmpty(sizes)) {
            final Iterator<ProductDetails> iterator = sizes.iterator();

            while (iterator.hasNext()) {
                ProductDetails size = iterator.next();

                // An in-stock variant named "10" yields "10"; an out-of-stock one yields "10"
                // followed by the pdp_outOfStock string, so the application context must be
                // available when this runs.
                sizeList.add(size.isInStock() ? size.getName() : size.getName() + MCApplication.getContext().getString(R.string.pdp_outOfStock));
            }
        }

        return sizeList;
    }
}
