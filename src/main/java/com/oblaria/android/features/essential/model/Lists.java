package com.oblaria.android.features.essential.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One list of an essentials checklist, shown as one tab, titled by its title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Lists implements Serializable {
    private static final long serialVersionUID = 31L;

    @JsonProperty("title")
    private String title;

    @JsonProperty("sections")
    private ArrayList<Sections> sections;

    public String getTitle() {
        return title;
    }

    public ArrayList<Sections> getSections() {
        return sections;
    }
}
