/*
 * Holds home-screen button data that Jackson reads from JSON, ignoring unknown keys. It has a top
 * list and a bottom list, and each button has a label, an action string and its own list of
 * sub-buttons, so menus can nest to any depth.
 */
package com.oblaria.android.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

// Container for home buttons
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeButtons {

    @JsonProperty("TopButtons")
    private ArrayList<HomeButton> topButtons = new ArrayList<>();

    @JsonProperty("BottomButtons")
    private ArrayList<HomeButton> bottomButtons = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so a caller's changes alter this object.
     */
    public ArrayList<HomeButton> getTopButtons() {
        return topButtons;
    }

    public ArrayList<HomeButton> getBottomButtons() {
        return bottomButtons;
    }

    // Button on the home screen
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeButton {

        @JsonProperty("Label")
        private String label;

        @JsonProperty("Action")
        private String action;

        /**
         * Starts empty, so a button whose JSON has no SubButtons key returns an empty list, not
         * null.
         */
        @JsonProperty("SubButtons")
        private ArrayList<HomeButton> subButtons = new ArrayList<>();

        public String getLabel() {
            return label;
        }

        public String getAction() {
            return action;
        }

        public ArrayList<HomeButton> getSubButtons() {
            return subButtons;
        }

    }
}
