package com.cyrolor.framework.nnviews.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Shows numLayouts items per page, side by side in a horizontal LinearLayout. numLayouts must be
 * at least 1, because getCount divides by it.
 */
public abstract class NNCarouselMultiAdapter<T extends View, Q> extends NNCarousel.NNCarouselAdapter<LinearLayout, Q> {

    private int numLayouts;

    public NNCarouselMultiAdapter(int numLayouts) {
        super();
        this.numLayouts = numLayouts;
    }

    public NNCarouselMultiAdapter(ArrayList<Q> objectList, int numLayouts) {
        super(objectList);
        this.numLayouts = numLayouts;
    }

    /**
     * Gets an empty linearLayout with weight 1/n number linear layouts
     *
     * @param position the position of the object in the array list
     * @return linearLayout with weight 1/n number linear layouts added and not filled
     */
    public LinearLayout getEmptyView(ViewGroup container, int position) {
        LinearLayout linearLayout = new LinearLayout(container.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        int startChildren = numLayouts;

        // For example, with 7 items and 3 per page, page 2 would need 9 items, so only 7 - 6 = 1
        // child is created.
        int currentNumObjects = (position + 1) * numLayouts;

        if (currentNumObjects > objectList.size()) {
            startChildren = objectList.size() - numLayouts * position;
        }

        for (int i = 0; i < startChildren; i++) {
            T v = getEmptySubView(linearLayout, numLayouts * position + i);
            // Width 0 with weight 1 gives each child an equal share of the width. On a short last
            // page, the fewer children split the full width among themselves.
            v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            linearLayout.addView(v);
        }

        return linearLayout;
    }

    /**
     * Create a blank view of type T for the sub define amount of data elements
     */
    abstract public T getEmptySubView(LinearLayout container, int position);

    /**
     * For the given subScrollIndex set the view at the given index
     */
    public abstract boolean setSubView(T v, Q object, int index);

    @Override
    public boolean setView(LinearLayout v, Q object, int position) {
        int endChilds = numLayouts;

        int currentNumObjects = (position + 1) * numLayouts;

        if (currentNumObjects > objectList.size()) {
            endChilds = objectList.size() - numLayouts * position;
        }

        boolean set = true;

        for (int i = 0; i < endChilds; i++) {
            // The page counts as loaded only if every sub view reports success. Otherwise it is
            // retried.
            set &= setSubView((T) v.getChildAt(i),
                    objectList.get(numLayouts * position + i),
                    numLayouts * position + i);
        }
        return set;
    }

    @Override
    protected boolean isRecyclable(LinearLayout v, int position) {
        int currentNumObjects = (position + 1) * numLayouts;
        // Pooled layouts are reused only for full pages. A short last page always gets a new
        // layout built with its own child count.
        return currentNumObjects <= objectList.size();
    }

    /**
     * Get the total number of pages based on how the objects are displayed
     *
     * @return the number of pages
     */
    @Override
    public int getCount() {
        // Rounds up. For example, 7 items at 3 per page gives (7 + 2) / 3 = 3 pages.
        return (objectList.size() + numLayouts - 1) / numLayouts;
    }
}
