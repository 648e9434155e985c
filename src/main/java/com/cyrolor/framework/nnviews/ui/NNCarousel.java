package com.cyrolor.framework.nnviews.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Pager whose pages start as empty views and are filled later through loadView as they come into
 * view.
 */
public class NNCarousel extends NNViewPager {

    public NNCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public NNCarousel(Context context) {
        super(context);
        init();
    }

    @Override
    public NNCarouselAdapter getAdapter() {
        return (NNCarouselAdapter) super.getAdapter();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // getAdapter casts to NNCarouselAdapter, so other adapters, and null, are rejected here.
        if (!(adapter instanceof NNCarouselAdapter)) {
            throw new IllegalArgumentException("The NNCarousel adapter must be a subclass of NNCarouselAdapter");
        }
        super.setAdapter(adapter);
    }

    private void init() {
        // Keeps the current page and one page on each side alive, so few views go through the
        // recycling pool.
        setOffscreenPageLimit(1);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        if (getAdapter() != null) {
            // Calling loadView for a page that is already loaded does nothing. The next page is
            // also loaded while a drag is moving towards it.
            getAdapter().loadView(position);
            if (positionOffsetPixels > 0) {
                getAdapter().loadView(position + 1);
            }
        }
    }

    public void setObjects(ArrayList arrayList) {
        if (getAdapter() == null) {
            throw new IllegalArgumentException("NNCarousel must have have an adapter");
        }

        getAdapter().setObjects(arrayList);
        // Jumps to the first page without animation and loads it right away, so the first page is
        // filled without waiting for a scroll.
        setCurrentItem(0, false);
        getAdapter().loadView(0);

    }

    /**
     * T is the page view type and Q the data item type. viewSparseArray maps live positions to
     * their views. loadedArray marks the positions whose view has been filled. Views from
     * destroyed pages are pooled and reused.
     */
    public static abstract class NNCarouselAdapter<T extends View, Q> extends PagerAdapter {

        protected ArrayList<Q> objectList = new ArrayList<Q>();
        protected SparseBooleanArray loadedArray = new SparseBooleanArray();
        protected ArrayDeque<T> viewRecyclingStack = new ArrayDeque<T>(3);
        protected SparseArray<T> viewSparseArray = new SparseArray<T>();

        public NNCarouselAdapter(ArrayList<Q> objectList) {
            setObjects(objectList);
        }

        public NNCarouselAdapter() {
        }

        /**
         * Set the objects that will be drawn in the carousel
         *
         * @param objectList The generic arrayList containing the data
         */
        public void setObjects(ArrayList<Q> objectList) {
            // Clearing the loaded flags makes every live view get refilled with the new data.
            loadedArray.clear();
            this.objectList = objectList;
            notifyDataSetChanged();
        }

        /**
         * Returns true if the given view is reusable
         *
         * @param v        The recycled view that was returned
         * @param position The position that is being used now
         * @return true by default
         */
        protected boolean isRecyclable(T v, int position) {
            return true;
        }

        /**
         * Sets the view at the given position if it has not been loaded yet
         *
         * @param position the position in the object list
         */
        public void loadView(int position) {
            if (!loadedArray.get(position)) {
                View v = viewSparseArray.get(position);
                // Does nothing if the page has no view yet. If setView returns false, the position
                // stays unloaded and is retried on the next call.
                if (v != null && setView((T) v, objectList.get(position), position)) {
                    loadedArray.put(position, true);
                }
            }

        }

        /**
         * Set the view provided at the specific position
         *
         * @param view     The recycled or newly created view that is to be loaded
         * @param object   The object at that position
         * @param position The position that the pager wants to be displayed
         * @return true to record the position as loaded
         */
        public abstract boolean setView(T view, Q object, int position);

        @Override
        public int getCount() {
            return objectList == null ? 0 : objectList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;

            // A pooled view is reused only if isRecyclable accepts it for this position. Otherwise
            // a new empty view is made and the pooled one stays in the pool.
            if (!viewRecyclingStack.isEmpty() && isRecyclable(viewRecyclingStack.peek(), position)) {
                v = viewRecyclingStack.pop();
            } else {
                v = getEmptyView(container, position);
            }
            viewSparseArray.put(position, (T) v);
            container.addView(v);

            return v;
        }

        /** Get the blank view that will be used when we set the view */
        public abstract T getEmptyView(ViewGroup container, int position);

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            viewRecyclingStack.push((T) object);
            viewSparseArray.remove(position);
            // Marked unloaded so a view reused at this position is filled again.
            loadedArray.put(position, false);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager rebuild every page after notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

}
