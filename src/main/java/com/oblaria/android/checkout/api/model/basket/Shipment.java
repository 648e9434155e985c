/*
 * Holds one basket shipment read from JSON: totals, taxes, address, shipping method, status and
 * delivery store. The c_deliveryDate value goes through setDeliveryDate. It keeps the raw server
 * string in timeStamp and stores a dd/MM/yyyy version in deliveryDate. getSummaryDate and
 * getTimeStamp work from timeStamp, so they give empty or null results until setDeliveryDate has
 * run.
 */
package com.oblaria.android.checkout.api.model.basket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Class containing a shipment
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shipment implements Serializable{
    /**
     * Output pattern for deliveryDate: two-digit day, two-digit month and four-digit year,
     * separated by slashes.
     */
    public static final String DD_MM_YYYY = "dd/MM/yyyy";
    /**
     * Input pattern for server timestamps. 'T' and 'Z' are quoted, so they are matched as literal
     * characters and no time zone is read. The parsed time is placed in the formatter's default
     * zone.
     */
    public static final String YYYY_MM_DD_T_HH_MM_SS_SSS_Z = "yyyy-MM-dd'T'hh:mm:ss.SSS'Z'";
    private static final long serialVersionUID = -8777412199015826823L;
    /**
     * The totals and taxes are Integer wrappers, so a key absent from the JSON stays null and can
     * be told apart from 0.
     */
    @JsonProperty("adjusted_merchandize_total_tax")
    private Integer adjustedMerchandizeTotalTax;
    @JsonProperty("adjusted_shipping_total_tax")
    private Integer adjustedShippingTotalTax;
    /**
     * Holds the reformatted display value or "N/A", never the raw server text. Only
     * setDeliveryDate fills it.
     */
    @JsonProperty("c_deliveryDate")
    private String deliveryDate;
    @JsonProperty("gift")
    private Boolean gift;
    @JsonProperty("merchandize_total_tax")
    private Integer merchandizeTotalTax;
    @JsonProperty("product_sub_total")
    private Integer productSubTotal;
    @JsonProperty("product_total")
    private Integer productTotal;
    @JsonProperty("shipment_id")
    private String shipmentId;
    @JsonProperty("shipment_total")
    private Integer shipmentTotal;
    @JsonProperty("shipping_address")
    private Address shippingAddress;
    @JsonProperty("shipping_method")
    private ShippingMethod shippingMethod;
    @JsonProperty("shipping_status")
    private String shippingStatus;
    @JsonProperty("shipping_total")
    private Integer shippingTotal;
    @JsonProperty("shipping_total_tax")
    private Integer shippingTotalTax;
    /**
     * The raw c_deliveryDate string. It is not bound to JSON by its own name and is only filled as
     * a side effect of setDeliveryDate.
     */
    @JsonIgnore
    private String timeStamp;
    @JsonProperty("tax_total")
    private Integer taxTotal;
    /**
     * Bound only through this field annotation, since the plain accessors below carry none and
     * still share the property name.
     */
    @JsonProperty("c_deliveryStoreID")
    private String storeId;

    @JsonProperty("adjusted_merchandize_total_tax")
    public Integer getAdjustedMerchandizeTotalTax() {
        return adjustedMerchandizeTotalTax;
    }

    @JsonProperty("adjusted_merchandize_total_tax")
    public void setAdjustedMerchandizeTotalTax(Integer adjustedMerchandizeTotalTax) {
        this.adjustedMerchandizeTotalTax = adjustedMerchandizeTotalTax;
    }

    @JsonProperty("adjusted_shipping_total_tax")
    public Integer getAdjustedShippingTotalTax() {
        return adjustedShippingTotalTax;
    }

    @JsonProperty("adjusted_shipping_total_tax")
    public void setAdjustedShippingTotalTax(Integer adjustedShippingTotalTax) {
        this.adjustedShippingTotalTax = adjustedShippingTotalTax;
    }

    @JsonProperty("gift")
    public Boolean getGift() {
        return gift;
    }

    @JsonProperty("gift")
    public void setGift(Boolean gift) {
        this.gift = gift;
    }

    @JsonProperty("merchandize_total_tax")
    public Integer getMerchandizeTotalTax() {
        return merchandizeTotalTax;
    }

    @JsonProperty("merchandize_total_tax")
    public void setMerchandizeTotalTax(Integer merchandizeTotalTax) {
        this.merchandizeTotalTax = merchandizeTotalTax;
    }

    @JsonProperty("product_sub_total")
    public Integer getProductSubTotal() {
        return productSubTotal;
    }

    @JsonProperty("product_sub_total")
    public void setProductSubTotal(Integer productSubTotal) {
        this.productSubTotal = productSubTotal;
    }

    @JsonProperty("product_total")
    public Integer getProductTotal() {
        return productTotal;
    }

    @JsonProperty("product_total")
    public void setProductTotal(Integer productTotal) {
        this.productTotal = productTotal;
    }

    @JsonProperty("shipment_id")
    public String getShipmentId() {
        return shipmentId;
    }

    @JsonProperty("shipment_id")
    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    @JsonProperty("shipment_total")
    public Integer getShipmentTotal() {
        return shipmentTotal;
    }

    @JsonProperty("shipment_total")
    public void setShipmentTotal(Integer shipmentTotal) {
        this.shipmentTotal = shipmentTotal;
    }

    @JsonProperty("shipping_method")
    public ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    @JsonProperty("shipping_method")
    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    @JsonProperty("shipping_status")
    public String getShippingStatus() {
        return shippingStatus;
    }

    @JsonProperty("shipping_status")
    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    @JsonProperty("shipping_total")
    public Integer getShippingTotal() {
        return shippingTotal;
    }

    @JsonProperty("shipping_total")
    public void setShippingTotal(Integer shippingTotal) {
        this.shippingTotal = shippingTotal;
    }

    @JsonProperty("shipping_total_tax")
    public Integer getShippingTotalTax() {
        return shippingTotalTax;
    }

    @JsonProperty("shipping_total_tax")
    public void setShippingTotalTax(Integer shippingTotalTax) {
        this.shippingTotalTax = shippingTotalTax;
    }

    @JsonProperty("tax_total")
    public Integer getTaxTotal() {
        return taxTotal;
    }

    @JsonProperty("tax_total")
    public void setTaxTotal(Integer taxTotal) {
        this.taxTotal = taxTotal;
    }

    /**
     * There is no setter for the address, so Jackson fills the annotated private field directly.
     */
    @JsonProperty("shipping_address")
    public Address getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Jackson calls this for c_deliveryDate. The raw value is kept first, so it survives even when
     * parsing fails. Because getDeliveryDate is bound to the same key, writing the object back
     * sends the display form, not the server timestamp.
     */
    @JsonProperty("c_deliveryDate")
    public void setDeliveryDate(String timeStamp) {
        this.timeStamp = timeStamp;
        // New formatters are made on every call because SimpleDateFormat keeps internal state
        // between calls. These two use the default locale, unlike getSummaryDate, which fixes
        // Locale.UK.
        SimpleDateFormat fromServerDate = new SimpleDateFormat(YYYY_MM_DD_T_HH_MM_SS_SSS_Z);
        SimpleDateFormat to = new SimpleDateFormat(DD_MM_YYYY);
        try {
            // Parses the server text into a Date, then prints it with the day/month/year pattern.
            // A null input or text that does not match the pattern throws here.
            this.deliveryDate = to.format(fromServerDate.parse(timeStamp));
        } catch (Exception e) {
            // Any failure in parsing or formatting leaves "N/A" as the delivery date.
            this.deliveryDate = "N/A";

        }
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    @JsonProperty("c_deliveryDate")
    public String getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Builds the order-summary collection date. It parses timeStamp and takes the day of the
     * month. It passes that day to Utils.getOrdinal and puts the returned text in place of
     * {ORDINAL} in the QuickCheckoutOrderSummaryCollectionDate setting. It then formats the
     * timestamp with the resulting pattern.
     */
    @JsonIgnore
    public String getSummaryDate() {
        String date = "";

        try {
            Calendar cal = Calendar.getInstance();
            DateFormat from = new SimpleDateFormat(YYYY_MM_DD_T_HH_MM_SS_SSS_Z, Locale.UK);
            // The Calendar and the parser both use the default time zone, so the day of the month
            // read here matches the parsed instant.
            cal.setTime(from.parse(timeStamp));
            String ordinalNumber = Utils.getOrdinal( cal.get(Calendar.DAY_OF_MONTH));
            // The setting's text, with the ordinal inserted as is, is read as a SimpleDateFormat
            // pattern. Letters in the ordinal are therefore taken as pattern letters unless the
            // setting quotes the placeholder, and an invalid pattern throws.
            DateFormat format = new SimpleDateFormat(SettingsManager.getInstance().getString("QuickCheckoutOrderSummaryCollectionDate").replace("{ORDINAL}", ordinalNumber), Locale.UK);
            // Parses timeStamp a second time with Locale.UK and formats the result with the
            // pattern built above.
            date= format.format(new SimpleDateFormat(YYYY_MM_DD_T_HH_MM_SS_SSS_Z, Locale.UK).parse(timeStamp));

        } catch (Exception e) {
        }
        // Returns "" if any step failed. That includes a null timeStamp before setDeliveryDate, a
        // missing setting or a malformed pattern.
        return date;
    }

    /**
     * Returns the unconverted server string, or null if setDeliveryDate has not been called.
     */
    public String getTimeStamp() {
        return timeStamp;
    }
}
