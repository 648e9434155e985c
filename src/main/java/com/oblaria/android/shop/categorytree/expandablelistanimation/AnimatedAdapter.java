/*
 * Shows a Category tree two levels deep in an animated expandable list. Each sub-category of the
 * root becomes a group, and each of that group's sub-categories becomes a child row. A null root
 * is replaced by a new Category, and a null sub-category list counts as zero rows. One
 * LayoutInflater, taken from the first parent that asks for a view, serves both row kinds, and a
 * passed-in convertView is reused rather than inflated again.
 */
package com.oblaria.android.shop.categorytree.expandablelistanimation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.shop.categorytree.model.Category;

public class AnimatedAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Category category;
    private LayoutInflater inflater;

    public AnimatedAdapter(Category category) {
        this.category = category == null ? new Category() : category;
    }

    @Override
    public int getGroupCount() {
        return category.getSubCats() == null ? 0 : category.getSubCats().size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        // Callers normally stay within getGroupCount, which is 0 when the root has no list, so the
        // fallback Category is mostly a guard.
        return category.getSubCats() == null ? new Category() : category.getSubCats().get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getSubCats() == null ? new Category() : getGroup(groupPosition).getSubCats().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so group 3 has id 3.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart in each group, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_category, parent, false);
        }

        TextView expandButton = (TextView) convertView.findViewById(R.id.text_expand_category);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow_image_view);

        expandButton.setText(getGroup(groupPosition).getName());

        // The arrow turns 90 degrees only for an expanded group with at least one child. An
        // expanded group with a null or empty list keeps the arrow at 0.
        if (isExpanded && getGroup(groupPosition).getSubCats() != null && getGroup(groupPosition).getSubCats().size() > 0) {
            arrow.setRotation(90f);
        } else {
            arrow.setRotation(0f);
        }

        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (convertView == null) {
            // The child layout is inflated without a parent, unlike the group layout above.
            convertView = inflater.inflate(R.layout.item_list_category, null);
        }

        ((TextView) convertView.findViewById(R.id.category_label)).setText(getChild(groupPosition, childPosition).getName());

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Counts the group's own sub-categories, giving 0 when that list is null.
        return category.getSubCats().get(groupPosition).getSubCats() != null ? category.getSubCats().get(groupPosition).getSubCats().size() : 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
