/*
 * Carries one post that Jackson maps from JSON keys such as head-left, imageURL and body, ignoring
 * any other keys. Success defaults to true, so a reply without that key counts as successful.
 */
package com.oblaria.android.instagram.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramPost {

    @JsonProperty("head-left")
    private String headLeft;

    @JsonProperty("head-right")
    private String headRight;

    @JsonProperty("imageURL")
    private String imageUrl;

    @JsonProperty("body")
    private String content;

    @JsonProperty("buttonTitle")
    private String buttonTitle;

    @JsonProperty("buttonAction")
    private String buttonAction;

    @JsonProperty("success")
    private boolean success = true;

    public String getHeadLeft() {
        return headLeft;
    }

    public String getHeadRight() {
        return headRight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Puts the InstagramPostCss setting, which defaults to an empty string, in front of the body.
     * A missing body gives the text "null" after that prefix.
     */
    public String getContent() {
        return SettingsManager.getInstance().getString("InstagramPostCss", "") + content ;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getButtonAction() {
        return buttonAction;
    }

    public boolean isSuccess() {
        return success;
    }
}
