/*
 * One drawer header mapped from JSON, carrying a title, an action, an icon name, child rows, a
 * separate list of category rows and a shop flag. Unknown JSON keys are ignored. The shop flag
 * marks the groups whose categories can stand in for their children in the drawer adapter.
 */
package com.oblaria.android.activity.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties( ignoreUnknown = true )
public class Group {

  @JsonProperty( "title" )
  private String title;

  @JsonProperty( "action" )
  private String action;

  @JsonProperty( "children" )
  private ArrayList<Child> children;

  @JsonProperty( "categories" )
  private ArrayList<Child> categories;

  @JsonProperty( "icon" )
  private String icon;

  @JsonProperty( "shop" )
  private boolean shop;

  /**
   * Categories start as an empty list, so an object built without a "categories" key returns an
   * empty list rather than null. Children get no default and stay null when the JSON has no
   * "children" key.
   */
  public Group() {

    categories = new ArrayList<>();
  }

  public String getTitle() {

    return title;
  }

  public String getAction() {

    return action;
  }

  public ArrayList<Child> getChildren() {

    return children;
  }

  public ArrayList<Child> getCategories() {

    return categories;
  }

  public String getIcon() {

    return icon;
  }

  public boolean isShop() {

    return shop;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setChildren(ArrayList<Child> children) {
    this.children = children;
  }

  public void setCategories(ArrayList<Child> categories) {
    this.categories = categories;
  }
}
