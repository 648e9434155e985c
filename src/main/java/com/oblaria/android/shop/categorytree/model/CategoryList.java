/*
 * Top-level object that Jackson fills from JSON. The value under the "Shop" key becomes the root
 * Category, and any unknown keys are skipped rather than failing the parse.
 */
package com.oblaria.android.shop.categorytree.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryList implements Serializable {

    private Category category;

    public CategoryList() {
    }

    public Category getCategory() {
        return category;
    }

    @JsonProperty("Shop")
    public void setCategory(Category category) {
        this.category = category;
    }
}
