package com.cyrolor.framework.nnfilters.filters.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Root of the filter definition JSON: its sections, each holding the criteria ("Rows") shown on
 * the filter screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterDefinition {

    @JsonProperty("Sections")
    private ArrayList<FilterSection> sectionList;

    public ArrayList<FilterSection> getSectionList() {
        return sectionList;
    }
}
