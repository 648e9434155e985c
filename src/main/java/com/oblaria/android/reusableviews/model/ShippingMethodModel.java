/*
 * Holds one shipping method's title, subtitle and icon id as read by Jackson from JSON; unknown
 * keys are ignored, and with no setters the private fields are filled through their annotated
 * names.
 */
package com.oblaria.android.reusableviews.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethodModel
{
    @JsonProperty(value = "title")
    private String title;

    @JsonProperty(value = "subtitle")
    private String subtitle;

    @JsonProperty(value = "optionIconDroid")
    private String iconId;

    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getIconId()
    {
        return iconId;
    }
}
