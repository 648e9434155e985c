/*
 * One remote view read from JSON, holding its buttons, its scrollable views and an image id.
 * Unknown keys are ignored.
 */
package com.cyrolor.framework.nnhomescreens.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteView {

    @JsonProperty("Buttons")
    private List<RemoteButton> buttons;
    /**
     * The JSON key contains a space and must match exactly.
     */
    @JsonProperty("Scrollable Views")
    private List<RemoteScrollableView> scrollableViews;
    @JsonProperty("ImageID")
    private String imageID;

    {
        // Empty lists and an empty image id remain when the JSON omits those keys.
        buttons = new ArrayList<RemoteButton>();
        scrollableViews = new ArrayList<RemoteScrollableView>();
        imageID = "";
    }

    public List<RemoteButton> getButtons() {
        return buttons;
    }

    public List<RemoteScrollableView> getScrollableViews() {
        return scrollableViews;
    }

    public String getImageID() {
        return imageID;
    }
}
