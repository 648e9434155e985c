/*
 * Describes one clickable region on an image: an action string plus a rectangle given as x, y,
 * width and height, bound from JSON with unknown keys ignored. ButtonUtils reads the four numbers
 * as percentages of its container's size, so 0 to 100 spans the whole container. Each setter
 * returns the same instance so calls can be chained.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.model.imagemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Any actions defined on the image view.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Action {
    @JsonProperty("action")
    private String action;

    /**
     * Whole-number percentage, so positions finer than one percent of the container cannot be
     * expressed.
     */
    @JsonProperty("x")
    private int x;

    @JsonProperty("y")
    private int y;

    @JsonProperty("width")
    private int width;

    @JsonProperty("height")
    private int height;

    public String getAction() {
        return action;
    }

    public Action setAction(String action) {
        this.action = action;
        return this;
    }

    public int getX() {
        return x;
    }

    public Action setX(int x) {
        this.x = x;
        return this;
    }

    public int getY() {
        return y;
    }

    public Action setY(int y) {
        this.y = y;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public Action setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public Action setHeight(int height) {
        this.height = height;
        return this;
    }
}
