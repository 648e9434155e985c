/*
 * Feeds an animated expandable navigation drawer from a Drawer model, with each Group as a header
 * row. A group's rows come from its categories only when the adapter was built in a context whose
 * class lies in the shop package, the group is flagged shop and has categories; otherwise its
 * children are used. Expand and collapse callbacks record which group changed, so the next bind of
 * that header animates its arrow instead of snapping it. Icons are resolved from drawable names
 * stored in the model.
 */
package com.oblaria.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.model.Child;
import com.oblaria.android.activity.model.Drawer;
import com.oblaria.android.activity.model.Group;
import com.oblaria.android.shop.categorytree.expandablelistanimation.AnimatedExpandableListView;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

class MCNavigationDrawerAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

  private Drawer drawer;
  private LayoutInflater layoutInflater;
  /**
   * Position of the group whose expanded state just toggled; -1 means no arrow animation is
   * pending.
   */
  private int changeState = -1;
  private boolean shop;

  MCNavigationDrawerAdapter(Drawer drawer, Context context) {

    this.drawer = drawer;
    layoutInflater = LayoutInflater.from(context);
    // True only when the hosting context's class sits under the com.oblaria.android.shop
    // package.
    shop = context.getClass().getName().startsWith("com.oblaria.android.shop");
  }

  @Override public int getGroupCount() {

    return drawer.getItems().size();
  }

  /**
   * Uses the same rule as getChild, so counts and lookups agree: in a shop context, a shop group
   * with 4 categories and 2 children reports 4, and in any other context it reports 2. Null or
   * empty children give 0.
   */
  @Override public int getRealChildrenCount(int position) {

    Group group = getGroup(position);
    return shop && group.isShop() && !CollectionsUtils.isEmpty(group.getCategories()) ? group.getCategories().size()
        : CollectionsUtils.isEmpty(group.getChildren()) ? 0 : group.getChildren().size();
  }

  @Override public Group getGroup(int position) {

    return drawer.getItems().get(position);
  }

  @Override public Child getChild(int groupPosition, int childPosition) {

    Group group = getGroup(groupPosition);

    // Must match the choice made in getRealChildrenCount, because positions handed in are bounded
    // by that count.
    return shop && group.isShop() && !CollectionsUtils.isEmpty(group.getCategories()) ? group.getCategories().get(childPosition)
        : group.getChildren().get(childPosition);
  }

  /**
   * Every id is 0 and hasStableIds is false, so the list cannot track rows by id across data
   * changes.
   */
  @Override public long getGroupId(int groupPosition) {

    return 0;
  }

  @Override public long getChildId(int groupPosition, int childPosition) {

    return 0;
  }

  @Override public boolean hasStableIds() {

    return false;
  }

  @Override public void onGroupExpanded(int groupPosition) {

    super.onGroupExpanded(groupPosition);

    // Remembered so that getGroupView animates this group's arrow on its next bind.
    changeState = groupPosition;
  }

  @Override public void onGroupCollapsed(int groupPosition) {

    super.onGroupCollapsed(groupPosition);

    changeState = groupPosition;
  }

  @Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    Group group = getGroup(groupPosition);

    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.group_item, parent, false);
    }

    TextView title = (TextView) convertView.findViewById(R.id.group_item_title);
    ImageView arrow = (ImageView) convertView.findViewById(R.id.group_item_icon_arrow);
    ImageView icon = (ImageView) convertView.findViewById(R.id.group_item_icon);

    title.setText(group.getTitle());

    // The arrow is shown only for groups that have rows to expand.
    if (getRealChildrenCount(groupPosition) != 0) {
      arrow.setVisibility(View.VISIBLE);
    } else {
      arrow.setVisibility(View.GONE);
    }

    // Only the group that just toggled rotates its arrow with an animation, to 90 when expanded or
    // back to 0, and the marker is then cleared. Every other bind sets the rotation directly, so
    // recycled header views show the right state without animating.
    if (groupPosition == changeState) {
      arrow.animate()
          .rotation(isExpanded ? 90 : 0)
          .start();

      changeState = -1;
    } else {
      arrow.setRotation(isExpanded ? 90 : 0);
    }

    setIcon(icon, group, null);

    return convertView;
  }

  @Override
  public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    Child child = getChild(groupPosition, childPosition);

    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.child_item, parent, false);
    }

    TextView title = (TextView) convertView.findViewById(R.id.drawer_item_title);
    ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_item_icon);

    title.setText(child.getTitle());

    setIcon(icon, null, child);

    return convertView;
  }

  @Override public boolean isChildSelectable(int groupPosition, int childPosition) {

    return true;
  }

  /**
   * Callers pass exactly one of group or child; when a group is given its icon is used, and the
   * drawable name is turned into a resource id by Utils.getResId.
   */
  private void setIcon(ImageView imageView, Group group, Child child) {

    imageView.setImageResource(Utils.getResId("drawable", (group != null) ? group.getIcon() : child.getIcon()));
  }

  /**
   * Reports whether the adapter was built in a shop-package context, the flag that lets category
   * rows replace child rows.
   */
  public boolean isShop() {

    return shop;
  }
}
