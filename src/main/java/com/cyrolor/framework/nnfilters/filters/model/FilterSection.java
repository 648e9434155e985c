/*
 * Groups a section's filter criteria under a title and a footer. Jackson reads them from the JSON
 * names "Section Name", "Section Footer" and "Rows", which are set on the getters and setters
 * because they differ from the field names, and unknown properties are ignored. filterCriterions
 * stays null when Rows is absent.
 */
package com.cyrolor.framework.nnfilters.filters.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterSection implements Serializable {

    private String sectionName;
    private String sectionFooter;
    private ArrayList<FilterCriterion> filterCriterions;

    @JsonProperty("Section Name")
    public String getSectionName() {
        return sectionName;
    }

    @JsonProperty("Section Name")
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    @JsonProperty("Section Footer")
    public String getSectionFooter() {
        return sectionFooter;
    }

    @JsonProperty("Section Footer")
    public void setSectionFooter(String sectionFooter) {
        this.sectionFooter = sectionFooter;
    }

    @JsonProperty("Rows")
    public ArrayList<FilterCriterion> getFilterCriterions() {
        return filterCriterions;
    }

    @JsonProperty("Rows")
    public void setFilterCriterions(ArrayList<FilterCriterion> filterCriterions) {
        this.filterCriterions = filterCriterions;
    }
}
