package com.oblaria.android.shop.categorytree.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the category tree: its id, its display name and its sub-categories. A leaf has no
 * "SubCats" key, so its list stays null. Serializable because fragments pass nodes and their
 * sub-category lists in argument bundles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Serializable {

    @JsonProperty("ID")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("SubCats")
    private ArrayList<Category> subCats;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getSubCats() {
        return subCats;
    }

    /**
     * True when this node has sub-categories to drill into, false for a leaf (no list, or an empty
     * one).
     */
    public boolean checkIfSubCatsNull() {
        return subCats != null && !subCats.isEmpty();
    }
}
