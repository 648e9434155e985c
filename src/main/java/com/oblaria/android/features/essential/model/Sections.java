package com.oblaria.android.features.essential.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled group of checklist items. In an editable section the item with an empty label is the
 * "add item" row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sections implements Serializable {
    private static final long serialVersionUID = 32L;

    @JsonProperty("label")
    private String label;

    @JsonProperty("editable")
    private boolean editable;

    @JsonProperty("items")
    private ArrayList<Items> items;

    public String getLabel() {
        return label;
    }

    public boolean isEditable() {
        return editable;
    }

    public ArrayList<Items> getItems() {
        return items;
    }
}
