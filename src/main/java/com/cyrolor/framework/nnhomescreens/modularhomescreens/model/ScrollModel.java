/*
 * Maps a JSON block for a titled list of items with a primary and a secondary button, each with
 * its action string, and ignores unknown fields. Every title getter, on the block and on each
 * Item, returns NNSettings.string called with its key field first and the plain title second.
 * Actions and image URLs are returned exactly as parsed, with no settings lookup.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScrollModel {

    @JsonProperty("title")
    private String title;

    @JsonProperty("titleKey")
    private String titleKey;

    @JsonProperty("buttonTitleKey")
    private String buttonTitleKey;

    @JsonProperty("secondaryButtonTitle")
    private String secondaryButtonTitle;

    @JsonProperty("secondaryButtonTitleKey")
    private String secondaryButtonTitleKey;

    @JsonProperty("buttonTitle")
    private String buttonTitle;

    @JsonProperty("buttonAction")
    private String buttonAction;

    @JsonProperty("secondaryButtonAction")
    private String secondaryButtonAction;

    /**
     * Left null when the JSON has no list key, unlike HomescreenLayout's modules, which default to
     * empty.
     */
    @JsonProperty("list")
    private List<Item> list;

    public String getTitle() {
        return NNSettings.string(titleKey, title);
    }

    public List<Item> getList() {
        return list;
    }

    public String getButtonTitle() {
        return NNSettings.string(buttonTitleKey, buttonTitle);
    }

    public String getButtonAction() {
        return buttonAction;
    }

    public String getSecondaryButtonTitle() {
        return NNSettings.string(secondaryButtonTitleKey, secondaryButtonTitle);
    }

    public String getSecondaryButtonAction() {
        return secondaryButtonAction;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {

        @JsonProperty("title")
        private String title;

        @JsonProperty("titleKey")
        private String titleKey;

        @JsonProperty("imageURL")
        private String imageURL;

        @JsonProperty("action")
        private String action;

        public String getImageURL() {
            return imageURL;
        }

        public String getAction() {
            return action;
        }

        public String getTitle() {
            // Both fields may be null when absent from the JSON; they are passed to
            // NNSettings.string unchanged.
            return NNSettings.string(titleKey, title);
        }


    }
}
