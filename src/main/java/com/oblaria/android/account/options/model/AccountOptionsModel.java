/*
 * Holds the account options screen content that Jackson reads from JSON: a title, a nested header
 * with a title and subtitle, footer text and a list of Option entries. Unknown keys are skipped at
 * both levels.
 */
package com.oblaria.android.account.options.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountOptionsModel {
    @JsonProperty("title")
    private String title;
    @JsonProperty("header")
    private Header header;
    @JsonProperty("footer")
    private String footer;
    /**
     * Starts as an empty list, so getOptions returns an empty list rather than null when the JSON
     * has no options key.
     */
    @JsonProperty("options")
    private ArrayList<Option> options = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public Header getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Header {
        @JsonProperty("title")
        private String title;
        @JsonProperty("subtitle")
        private String subtitle;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
