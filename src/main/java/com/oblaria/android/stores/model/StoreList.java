package com.oblaria.android.stores.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The StoresJSONURL answer (cached as json_cache/Stores.json): the stores in name order.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class StoreList {

    @JsonProperty( "stores" )
    private ArrayList<Store> stores;

    public ArrayList<Store> getStores() {
        return stores;
    }

    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
    }
}
