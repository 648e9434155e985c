package com.oblaria.android.more.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The "more" menu as downloaded (MoreDetails): titled sections, each holding rows of a label and
 * the action the row runs. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sections {

    @JsonProperty("sections")
    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Section {

        @JsonProperty("title")
        private String title;

        @JsonProperty("rows")
        private List<Row> rows;

        public String getTitle() {
            return title;
        }

        public List<Row> getRows() {
            return rows;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Row {

            @JsonProperty("label")
            private String label;

            @JsonProperty("action")
            private String action;

            public String getLabel() {
                return label;
            }

            public String getAction() {
                return action;
            }
        }
    }
}
