/*
 * Describes one selectable delivery date with its availability flag, display date, id and price,
 * read from the JSON keys "available", "date", "ID" and "price". A second date string,
 * dateInApiFormat, starts empty rather than null and is set by the full constructor or its setter.
 * The annotations on the accessors repeat the field keys, so fields and accessors bind the same
 * JSON names.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryOptionDate {

    private String dateInApiFormat = "";

    @JsonProperty("available")
    private boolean available;

    @JsonProperty("date")
    private String date;

    @JsonProperty("ID")
    private String id;

    @JsonProperty("price")
    private String price;

    /**
     * The empty constructor is what Jackson uses before it fills the fields.
     */
    public DeliveryOptionDate() {

    }

    public DeliveryOptionDate(boolean available, String date, String id, String price, String dateInApiFormat) {
        this.available = available;
        this.date = date;
        this.id = id;
        this.price = price;
        this.dateInApiFormat = dateInApiFormat;
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("price")
    public String getPrice() {
        return price;
    }

    @JsonProperty("ID")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("ID")
    public String getId() {
        return id;
    }

    /**
     * isAvailable and getAvailable both return the same flag.
     */
    public boolean isAvailable() {
        return available;
    }

    @JsonProperty("available")
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @JsonProperty("date")
    public void setDate(String date) {
        this.date = date;

    }

    @JsonProperty("price")
    public void setPrice(String price) {
        this.price = price;
    }

    public boolean getAvailable() {
        return available;
    }

    public String getDateInApiFormat() {
        return dateInApiFormat;
    }

    public void setDateInApiFormat(String dateInApiFormat) {
        this.dateInApiFormat = dateInApiFormat;
    }
}
