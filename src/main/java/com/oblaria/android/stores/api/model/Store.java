package com.oblaria.android.stores.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblaria.android.checkout.api.model.basket.OcapiCustomResponse;
import com.oblaria.android.utils.ViewType;

import java.io.Serializable;

/**
 * A store from the commerce API's store search, shown as a row (view type 1) of the
 * collect-from-store list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Store implements ViewType, Serializable {

    private static final long serialVersionUID = -7398254431802717839L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("address1")
    private String address1;

    @JsonProperty("city")
    private String city;

    @JsonProperty("postal_code")
    private String postalCode;

    @JsonProperty("country_code")
    private String countryCode;

    /**
     * Boxed, so a search without a location leaves the distance out.
     */
    @JsonProperty("distance")
    private Double distance;

    @JsonProperty("distance_unit")
    private String distanceUnit;

    /**
     * Only stores with this flag take collect-from-store orders.
     */
    @JsonProperty("c_onlineFlag")
    private boolean cOnlineFlag;

    /**
     * The first collection day, filled in from the basket's delivery calendar.
     */
    @JsonIgnore
    private OcapiCustomResponse.DeliveryCalender firstAvailableDate;

    @Override
    public int getViewType() {
        return 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public boolean getCOnlineFlag() {
        return cOnlineFlag;
    }

    public OcapiCustomResponse.DeliveryCalender getFirstAvailableDate() {
        return firstAvailableDate;
    }

    public void setFirstAvailableDate(OcapiCustomResponse.DeliveryCalender firstAvailableDate) {
        this.firstAvailableDate = firstAvailableDate;
    }
}
