package com.oblaria.android.stores.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One store of the StoresJSONURL list, also the answer of StoreDetailsJSONURL for a single store.
 * Serializable because search results travel in a fragment's arguments; cloneable so a search can
 * write distances without touching the shared list.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class Store implements Serializable, Cloneable {

    @JsonProperty( "storeId" )
    private String storeId;

    @JsonProperty( "name" )
    private String name;

    @JsonProperty( "address" )
    private String address;

    @JsonProperty( "city" )
    private String city;

    @JsonProperty( "postcode" )
    private String postcode;

    @JsonProperty( "phone" )
    private String phone;

    @JsonProperty( "latitude" )
    private double latitude;

    @JsonProperty( "longitude" )
    private double longitude;

    /**
     * HTML shown in the details page's web view.
     */
    @JsonProperty( "openingHoursTimes" )
    private String openingHoursTimes;

    /**
     * HTML of the facilities page.
     */
    @JsonProperty( "info" )
    private String info;

    /**
     * Distance from the user (or from a searched place) in miles or kilometres; null until worked
     * out.
     */
    @JsonIgnore
    private Double distance;

    public String getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOpeningHoursTimes() {
        return openingHoursTimes;
    }

    public String getInfo() {
        return info;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
