/*
 * Jackson-read description of a shipping option with text for both its active and inactive states:
 * a title, a subtitle per state, an icon id, and an alert title and message for the inactive case.
 * Unknown JSON keys are ignored, and the private fields are filled only through their annotated
 * names.
 */
package com.oblaria.android.reusableviews.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingOptionModel
{

    @JsonProperty(value = "title")
    private String title;

    @JsonProperty(value = "activeSubtitle")
    private String activeSubtitle;

    @JsonProperty(value = "inactiveSubtitle")
    private String inactiveSubtitle;

    /**
     * Read from the JSON key optionIconDroid, not iconId.
     */
    @JsonProperty(value = "optionIconDroid")
    private String iconId;

    @JsonProperty(value = "inactiveAlertTitle")
    private String inactiveAlertTitle;

    @JsonProperty(value = "inactiveAlertMessage")
    private String inactiveAlertMessage;

    public String getTitle()
    {
        return title;
    }

    public String getActiveSubtitle()
    {
        return activeSubtitle;
    }

    public String getInactiveSubtitle()
    {
        return inactiveSubtitle;
    }

    public String getIconId()
    {
        return iconId;
    }

    public String getInactiveAlertTitle()
    {
        return inactiveAlertTitle;
    }

    public String getInactiveAlertMessage()
    {
        return inactiveAlertMessage;
    }
}
