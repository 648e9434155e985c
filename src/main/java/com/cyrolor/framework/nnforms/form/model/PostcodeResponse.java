package com.cyrolor.framework.nnforms.form.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The addresses found for a postcode. Each row has the text shown in the list and the moniker that
 * the moniker lookup turns into the address fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostcodeResponse {

    @JsonProperty("Rows")
    private ArrayList<PostcodeRow> rows;

    public ArrayList<PostcodeRow> getRows() {

        return rows;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostcodeRow {

        @JsonProperty("Label")
        private String label;
        @JsonProperty("Moniker")
        private String moniker;

        public String getLabel() {

            return label;
        }

        public String getMoniker() {

            return moniker;
        }
    }
}
