package com.oblaria.android.features.names.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The origins of the names of a category. Serializable, as it is passed to ByOriginActivity in the
 * intent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OriginList implements Serializable {

    private ArrayList<OriginItem> items;

    public ArrayList<OriginItem> getItems() {
        return items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OriginItem implements Serializable {

        private String origin;

        public String getOrigin() {
            return origin;
        }
    }
}
