/*
 * Base list fragment that tracks whether its list is flinging and redraws the list rows when
 * scrolling settles or when the visible window runs past the adapter's item count. Subclasses can
 * read isScrolling to skip work during a fling. getMCActivity gives typed access to the host
 * activity.
 */
package com.oblaria.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public class MCListFragment extends ListFragment
{
    static final String TAG = MCListFragment.class.getSimpleName();

    /**
     * True only while the scroll state is neither idle nor touch-scroll, which leaves the fling
     * state.
     */
    protected boolean isScrolling;

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        getListView().setOnScrollListener( new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged( AbsListView absListView, int scrollState )
            {
                switch( scrollState )
                {
                    // A finger drag counts as not scrolling, the same as idle.
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = false;
                        break;

                    default:
                        isScrolling = true;
                        break;
                }

                @SuppressWarnings( "ConstantConditions" )
                int firstVisibleItem = absListView.getFirstVisiblePosition();
                int visibleItemCount = absListView.getChildCount();
                ListAdapter listAdapter = getListAdapter();

                // Falls back to the list view's own adapter when none was set through
                // setListAdapter.
                if( null == listAdapter )
                {
                    listAdapter = getListView().getAdapter();
                }

                // Redraws when scrolling stops, or when first visible position plus visible
                // children exceeds the item count: first item 8 with 5 children gives 13, which is
                // more than 12 items, so the rows on screen no longer match the data.
                if( SCROLL_STATE_IDLE == scrollState
                        || ( visibleItemCount + firstVisibleItem ) > listAdapter.getCount() )
                {
                    getListView().invalidateViews();
                }
            }

            // Left empty because only changes of scroll state matter here.
            @Override
            public void onScroll( AbsListView absListView, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount )
            {

            }
        } );
    }

    /**
     * Returns null when the fragment is detached or its host is not an MCActivity.
     */
    public MCActivity getMCActivity()
    {
        FragmentActivity activity = getActivity();
        return activity instanceof MCActivity ? (MCActivity) activity : null;
    }
}
