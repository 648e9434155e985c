package com.cyrolor.framework.nnhomescreens.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A tappable area of a remote home screen. X, Y, width and height are percentages of the screen
 * image's width and height; the action is passed on when the area is tapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteButton {

    @JsonProperty("Action")
    private String action;
    @JsonProperty("X")
    private float x;
    @JsonProperty("Y")
    private float y;
    @JsonProperty("Width")
    private float width;
    @JsonProperty("Height")
    private float height;

    public String getAction() {
        return action;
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
