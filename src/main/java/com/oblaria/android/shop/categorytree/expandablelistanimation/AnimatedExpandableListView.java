package com.oblaria.android.shop.categorytree.expandablelistanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with their children fading in or out.
 * Its adapter supplies the children through getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(AnimatedExpandableListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** Opens the group; its children fade in as they are laid out. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        adapter.animateGroup(groupPosition, true);
        return expandGroup(groupPosition);
    }

    /** Fades the group's children out, then closes the group. */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        adapter.animateGroup(groupPosition, false);
        adapter.notifyDataSetChanged();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopAnimating(groupPosition);
                collapseGroup(groupPosition);
            }
        }, ANIMATION_DURATION);
        return isGroupExpanded(groupPosition);
    }

    /**
     * Adapter of an AnimatedExpandableListView: subclasses give their children through
     * getRealChildView and getRealChildrenCount; a child of a group that is opening or closing is
     * returned with its fade running.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /** Group positions being animated: true while opening, false while closing. */
        private final android.util.SparseBooleanArray animating = new android.util.SparseBooleanArray();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        void animateGroup(int groupPosition, boolean opening) {
            animating.put(groupPosition, opening);
        }

        void stopAnimating(int groupPosition) {
            animating.delete(groupPosition);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (animating.indexOfKey(groupPosition) >= 0) {
                boolean opening = animating.get(groupPosition);
                Animation fade = opening ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(ANIMATION_DURATION);
                fade.setFillAfter(!opening);
                view.startAnimation(fade);
                if (opening && isLastChild) {
                    stopAnimating(groupPosition);
                }
            } else {
                view.clearAnimation();
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
