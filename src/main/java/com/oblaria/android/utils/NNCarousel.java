/*
 * Lazily binds ViewPager pages: as the pager scrolls, it asks its adapter to fill the page views
 * in view. The adapter binds a page only once its view is stored, and it remembers which positions
 * were bound successfully.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class NNCarousel extends NNViewPager {
    public NNCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NNCarousel.NNCarouselAdapter getAdapter() {
        return (NNCarousel.NNCarouselAdapter) super.getAdapter();
    }

    /**
     * Only NNCarouselAdapter is accepted, because getAdapter casts to it and onPageScrolled calls
     * its loadView.
     */
    public void setAdapter(PagerAdapter adapter) {
        if(adapter instanceof NNCarousel.NNCarouselAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalArgumentException("The NNCarousel adapter must be a subclass of NNCarouselAdapter");
        }
    }

    /**
     * position is the page on the left, and a positive pixel offset means the next page is partly
     * visible, so both are loaded; e.g. halfway from page 2 to page 3 loads pages 2 and 3.
     */
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if(this.getAdapter() != null) {
            this.getAdapter().loadView(position);
            if(positionOffsetPixels > 0) {
                this.getAdapter().loadView(position + 1);
            }
        }

    }

    public static abstract class NNCarouselAdapter<T extends View, Q> extends PagerAdapter {
        /**
         * Positions already bound by a successful setView; an unset position reads as false.
         */
        protected SparseBooleanArray loadedArray = new SparseBooleanArray();
        protected ArrayList<Q> objectList = new ArrayList();
        protected ArrayDeque<T> viewRecyclingStack = new ArrayDeque(3);
        /**
         * Views by page position; loadView skips any position with no entry here.
         */
        protected SparseArray<T> viewSparseArray = new SparseArray();

        public NNCarouselAdapter() {
        }

        /**
         * Returning true marks the position as loaded so it is never bound again, while false lets
         * a later scroll retry.
         */
        public abstract boolean setView(T view, Q item, int position);

        public void loadView(int position) {
            if(!this.loadedArray.get(position)) {
                View viewToLoad = (View)this.viewSparseArray.get(position);
                if(viewToLoad != null && this.setView((T) viewToLoad, this.objectList.get(position), position)) {
                    this.loadedArray.put(position, true);
                }
            }

        }
    }
}
