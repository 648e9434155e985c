/*
 * Jackson-mapped root of the drawer menu that reads its groups from the "drawer" key and ignores
 * unknown keys. It can push one category list into every group flagged shop and find the index of
 * the first such group.
 */
package com.oblaria.android.activity.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.util.ArrayList;

@JsonIgnoreProperties( ignoreUnknown = true )
public class Drawer {

  @JsonProperty( "drawer" )
  private ArrayList<Group> items;

  public ArrayList<Group> getItems() {

    return items;
  }

  public void setItems(ArrayList<Group> items) {
    this.items = items;
  }

  public void setCategories(ArrayList<Child> childArrayList) {

    // A null or empty list leaves the groups' categories unchanged; otherwise each shop group
    // receives the same list instance.
    if ( !CollectionsUtils.isEmpty( childArrayList ) ) {

      for ( Group group : items ) {

        if ( group.isShop() )
          group.setCategories( childArrayList );
      }
    }
  }

  public int getShopPosition()
  {
    for( int i = 0; i < items.size(); i++ )
    {
      if( items.get( i ).isShop() )
        return i;
    }

    // -1 when no group is flagged shop.
    return -1;
  }
}
