package com.cyrolor.framework.nnhomescreens.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The page dots of a scrollable view. X and width are percentages of the screen image's width, Y
 * (the dots' vertical centre) and height percentages of its height. Dots are shown only when
 * "IsVisible" is true.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ButtonPageControl {

    @JsonProperty("IsVisible")
    private boolean visible;
    @JsonProperty("X")
    private float x;
    @JsonProperty("Y")
    private float y;
    @JsonProperty("Width")
    private float width;
    @JsonProperty("Height")
    private float height;

    public boolean isVisible() {
        return visible;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
