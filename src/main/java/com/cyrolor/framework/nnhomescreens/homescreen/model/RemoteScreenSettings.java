/*
 * Wraps the list of home screen entries found under "homescreens", together with a "forced" flag,
 * as read by Jackson.
 */
package com.cyrolor.framework.nnhomescreens.homescreen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteScreenSettings {

    @JsonProperty("homescreens")
    private List<RemoteScreenSetting> screens;

    @JsonProperty("forced")
    private boolean forced;

    /**
     * Jackson uses this constructor, so a payload without "homescreens" yields an empty list.
     */
    public RemoteScreenSettings(){
        screens = new ArrayList<RemoteScreenSetting>();
    }

    /**
     * Keeps the given list itself, so later changes to it show through getScreens.
     */
    public RemoteScreenSettings(List<RemoteScreenSetting> screens) {
        this.screens = screens;
    }

    public List<RemoteScreenSetting> getScreens() {
        return screens;
    }
}
