package com.oblaria.android.features.essential.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One essentials checklist file (json_cache/essentials_*.json): a title and its lists, one tab
 * each. It is passed to TabFragment as a Serializable and written back whole after every edit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Essentials implements Serializable {
    private static final long serialVersionUID = 30L;

    @JsonProperty("title")
    private String title;

    @JsonProperty("lists")
    private ArrayList<Lists> lists;

    public String getTitle() {
        return title;
    }

    public ArrayList<Lists> getLists() {
        return lists;
    }
}
