package com.oblaria.android.activity.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A row of the slide-out menu under a group: its title, the action it runs and its icon's
 * drawable name.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class Child {

  @JsonProperty( "title" )
  private String title;

  @JsonProperty( "action" )
  private String action;

  @JsonProperty( "icon" )
  private String icon;

  public Child() {
  }

  public Child(String title, String action) {
    this.title = title;
    this.action = action;
  }

  public String getTitle() {
    return title;
  }

  public String getAction() {
    return action;
  }

  public String getIcon() {
    return icon;
  }
}
