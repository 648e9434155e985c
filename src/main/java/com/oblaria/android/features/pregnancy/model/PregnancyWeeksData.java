/*
 * Jackson model for a document whose "weeks-data" array is read into a list of WeekData, with any
 * other top-level fields ignored.
 */
package com.oblaria.android.features.pregnancy.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PregnancyWeeksData implements Serializable {
    private static final long serialVersionUID = 22L;

    @JsonProperty("weeks-data")
    private ArrayList<WeekData> data;

    public ArrayList<WeekData> getData() {
        return data;
    }

    public void setData(ArrayList<WeekData> mDATA) {
        this.data = mDATA;
    }
}
