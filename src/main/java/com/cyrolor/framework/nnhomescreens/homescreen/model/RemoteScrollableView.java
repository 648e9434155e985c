/*
 * Describes a scrollable view read from JSON: its scroll direction, a timer interval, a page
 * control and the list of views it pages through. Jackson binds the capitalised keys through the
 * annotated getters and setters, and unknown keys are ignored.
 */
package com.cyrolor.framework.nnhomescreens.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteScrollableView extends RemoteButton {

    private boolean vertical;
    private int interval;

    private ButtonPageControl pageControl;

    private List<RemoteView> views;

    {
        // Defaults for when the JSON lacks "PageControl" or "Views": a fresh page control and an
        // empty list. Vertical stays false and the interval stays 0.
        pageControl = new ButtonPageControl();

        views = new ArrayList<RemoteView>();
    }

    @JsonProperty("IsVertical")
    public boolean isVertical() {
        return vertical;
    }

    @JsonProperty("TimerInterval")
    public int getInterval() {
        return interval;
    }

    @JsonProperty("Views")
    public List<RemoteView> getViews() {
        return views;
    }

    @JsonProperty("PageControl")
    public ButtonPageControl getPageControl() {
        return pageControl;
    }

    @JsonProperty("IsVertical")
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    @JsonProperty("TimerInterval")
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @JsonProperty("PageControl")
    public void setPageControl(ButtonPageControl pageControl) {
        this.pageControl = pageControl;
    }

    /**
     * Stores the list as given, replacing the default empty list.
     */
    @JsonProperty("Views")
    public void setViews(List<RemoteView> views) {
        this.views = views;
    }
}
