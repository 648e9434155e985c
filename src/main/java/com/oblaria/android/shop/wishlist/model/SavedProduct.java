/*
 * Holds one wishlist entry as a Jackson-mapped JSON object, with each field bound to the same key
 * on the field and on its getter and setter, and unknown keys skipped when reading. The
 * constructors that take a product model or another entry copy only the master ID, title, images
 * and product ID.
 */
package com.oblaria.android.shop.wishlist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.shop.product.model.ProductDetails;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedProduct {

    @JsonProperty("masterID")
    private String masterID;

    @JsonProperty("skuID")
    private String skuID;

    @JsonProperty("title")
    private String title;

    /**
     * Starts as an empty list, but setImages or any constructor that takes a product can replace
     * it with whatever list it is given, including null.
     */
    @JsonProperty("images")
    private ArrayList<String> images = new ArrayList<String>();

    @JsonProperty("prodID")
    private String prodID;

    /**
     * Boxed, so it stays null rather than zero when the JSON has no such key; no constructor sets
     * it.
     */
    @JsonProperty("qantity")
    private Integer qantity;

    @JsonProperty("varients")
    private ArrayList<String> varients = new ArrayList<>();

    public SavedProduct() {
    }

    /**
     * Only the master ID and title are set; the images and varients lists keep their empty
     * defaults.
     */
    public SavedProduct(String masterID, String title) {
        setMasterID(masterID);
        setTitle(title);
    }

    public SavedProduct(ProductDetails product) {
        this.masterID = product.getMasterPid();
        this.title = product.getProductName();
        this.images = product.getImages();
        this.prodID = product.getPid();
    }

    /**
     * Same mapping as the constructor above, but from the legacy model, whose getImages returns
     * its own list, so this entry and the source share one images list.
     */
    public SavedProduct(com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails product) {
        this.masterID = product.getMasterPid();
        this.title = product.getProductName();
        this.images = product.getImages();
        this.prodID = product.getPid();
    }

    /**
     * Copies the same four fields from another entry and leaves skuID, qantity and varients as
     * null, null and an empty list; getImages returns the source's own list, so both entries share
     * it.
     */
    public SavedProduct(com.oblaria.android.shop.wishlist.model.SavedProduct product) {
        this.masterID = product.getMasterID();
        this.title = product.getTitle();
        this.images = product.getImages();
        this.prodID = product.getProdID();
    }

    @JsonProperty("masterID")
    public String getMasterID() {
        return masterID;
    }

    @JsonProperty("masterID")
    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    @JsonProperty("skuID")
    public String getSkuID() {
        return skuID;
    }

    @JsonProperty("skuID")
    public void setSkuID(String skuID) {
        this.skuID = skuID;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("images")
    public ArrayList<String> getImages() {
        return images;
    }

    @JsonProperty("images")
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    @JsonProperty("prodID")
    public String getProdID() {
        return prodID;
    }

    @JsonProperty("prodID")
    public void setProdID(String prodID) {
        this.prodID = prodID;
    }

    @JsonProperty("qantity")
    public Integer getQantity() {
        return qantity;
    }

    @JsonProperty("qantity")
    public void setQantity(Integer qantity) {
        this.qantity = qantity;
    }

    /**
     * Returns the stored list itself, so changes made through the returned List alter this entry.
     */
    @JsonProperty("varients")
    public List<String> getVarients() {
        return varients;
    }

    @JsonProperty("varients")
    public void setVarients(ArrayList<String> varients) {
        this.varients = varients;
    }
}
