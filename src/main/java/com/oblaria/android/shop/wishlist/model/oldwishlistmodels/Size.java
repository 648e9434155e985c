/*
 * Holds one size entry of a wishlist item as Jackson reads it from JSON. Each field is bound to a
 * fixed JSON key, unknown keys are skipped, and the getters and setters only read and write the
 * fields.
 */
package com.oblaria.android.shop.wishlist.model.oldwishlistmodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Deprecated
@JsonIgnoreProperties(ignoreUnknown = true)
public class Size implements Serializable {

    /**
     * The JSON key is "pid", all lower case, even though the field and its accessors spell it pId;
     * the annotation, not the Java name, decides the key.
     */
    @JsonProperty("pid")
    private String pId;
    @JsonProperty("masterPid")
    private String masterPid;
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    /**
     * isMin, isMax, wasMin and wasMax are primitive doubles, so a key missing from the JSON leaves
     * them at 0.0 rather than null, and callers cannot tell an absent value from a real zero.
     */
    @JsonProperty("isMin")
    private double isMin;
    @JsonProperty("isMax")
    private double isMax;
    @JsonProperty("wasMin")
    private double wasMin;
    @JsonProperty("wasMax")
    private double wasMax;
    @JsonProperty("wasText")
    private String wasText;
    @JsonProperty("savingText")
    private String savingText;
    @JsonProperty("stockText")
    private String stockText;
    /**
     * Primitive boolean, so a missing "inStock" key reads as false.
     */
    @JsonProperty("inStock")
    private boolean inStock;
    @JsonProperty("atbString")
    private String atbString;
    /**
     * The upper-case key "EMWBIS" binds to this field, and Jackson also reaches it through
     * isEmwbis and setEmwbis.
     */
    @JsonProperty("EMWBIS")
    private boolean emwbis;

    public boolean isEmwbis() {
        return emwbis;
    }

    public void setEmwbis(boolean emwbis) {
        this.emwbis = emwbis;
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

    public double getIsMin() {
        return isMin;
    }

    public void setIsMin(double isMin) {
        this.isMin = isMin;
    }

    public double getIsMax() {
        return isMax;
    }

    public void setIsMax(double isMax) {
        this.isMax = isMax;
    }

    public double getWasMin() {
        return wasMin;
    }

    public void setWasMin(double wasMin) {
        this.wasMin = wasMin;
    }

    public double getWasMax() {
        return wasMax;
    }

    public void setWasMax(double wasMax) {
        this.wasMax = wasMax;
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

    public String getId() {
        return id;
    }

    /**
     * The setter repeats the field's key, so both bind "id"; rename the two together, or Jackson
     * would see two properties for one field.
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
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
}
