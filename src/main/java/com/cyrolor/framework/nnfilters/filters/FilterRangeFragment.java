/*
 * Shows the ranges of one filter criterion as a checkable list, and toggles their selection
 * through a FilterListManager borrowed from the fragment tagged "FILTER_FRAGMENT". The criterion
 * arrives in the arguments bundle written by newInstance and read back in onCreate. onCreateView
 * inflates the layout that the parent filter fragment names, and onViewCreated asks the manager
 * for matching ranges. Those ranges come back through onMatchingRangeResultsCalculated, which
 * drops disabled ranges, hides the progress layout and installs a RangeListAdapter. Row checkboxes
 * forward to the list's item click listener, so tapping a row and tapping its checkbox run the
 * same toggle.
 */
package com.cyrolor.framework.nnfilters.filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolor.framework.nnfilters.R;
import com.cyrolor.framework.nnfilters.filters.interfaces.FilterRangeInterface;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;
import com.cyrolor.framework.nnfilters.filters.model.FilterRange;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fragment to handle the display of custom ranges.
 */
public class FilterRangeFragment extends Fragment implements FilterRangeInterface {
    public static final String FILTER_RANGE_FRAGMENT = "FILTER_RANGE_FRAGMENT";
    public static final String FILTER_RANGES = "FILTER_RANGES";

    private ArrayList<FilterRange> filterRanges;
    public FilterCriterion filterCriterion;

    private RelativeLayout progressRelativeLayout;
    public ListView rangeListView;
    private View applyButton;
    private View clearButton;

    private FilterListManager filterListManager;

    /**
     * Use this factory rather than the bare constructor, because onCreate reads the criterion back
     * from these arguments under the "FILTER_CRITERION" key.
     */
    public static FilterRangeFragment newInstance(FilterCriterion filterCriterion) {
        FilterRangeFragment filterFragment = new FilterRangeFragment();
        Bundle b = new Bundle();
        b.putSerializable("FILTER_CRITERION", filterCriterion);
        filterFragment.setArguments(b);
        return filterFragment;
    }

    /**
     * Android needs a public no-argument constructor to re-create the fragment, which then relies
     * on the saved arguments for its criterion.
     */
    public FilterRangeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        filterCriterion = (FilterCriterion) bundle.getSerializable("FILTER_CRITERION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from the parent FilterFragment, so that fragment must be findable by
        // its tag before this view is created.
        View rootView = inflater.inflate(getFilterFragment().getRangeContentView(), container, false);

        rangeListView = (ListView) rootView.findViewById(R.id.filter_range_fragment_listview);
        progressRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.filter_range_fragment_progress_layout);
        applyButton = rootView.findViewById(R.id.filter_range_fragment_apply_button);
        clearButton = rootView.findViewById(R.id.filter_range_fragment_clear_button);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the onMatchingRangeResultsCalculated callback hides the progress layout and sets an
        // adapter, so the list stays without rows until the manager reports back.
        getFilterListManager().getMatchingResultsForRange(filterCriterion, this);

        rangeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the adapter's list, which holds only enabled ranges after
                // removeDisabledRanges.
                FilterRange filterRange = ((FilterRange) rangeListView.getAdapter().getItem(position));
                if(getFilterListManager() != null) {
                    // If the manager already reports this range and criterion pair as added, it is
                    // removed, otherwise it is added; a fresh FilterSelected is built for each
                    // call.
                    if (getFilterListManager().isFilterAdded(new FilterSelected(filterRange, filterCriterion))) {
                        getFilterListManager().removeFilterWithOption(new FilterSelected(filterRange, filterCriterion));
                    } else {
                        getFilterListManager().addSelectedFilter(new FilterSelected(filterRange, filterCriterion));
                    }

                    // Redrawing makes each visible row run getView again, so every checkbox
                    // re-reads its checked state from the manager.
                    rangeListView.invalidateViews();
                }
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFilterListManager().applyFilter();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clears every selection filed under this criterion's short key name, then redraws
               // so all checkboxes show unchecked.
               getFilterListManager().removeFiltersWithKey(filterCriterion.getShortKeyName());
               rangeListView.invalidateViews();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause calls the manager's filterList with true and null.
        getFilterListManager().filterList(true, null);
    }

    /**
     * Removes the disabled ranges before they are shown.
     */
    private void removeDisabledRanges() {
        // The iterator's own remove allows deleting while iterating; removing through the list
        // inside this loop would throw ConcurrentModificationException.
        Iterator<FilterRange> iter = filterRanges.iterator();
        while (iter.hasNext()) {
            FilterRange range = iter.next();
            if(!range.isEnabled()) {
                iter.remove();
            }
        }
    }

    /**
     * Caches the manager after the first successful lookup; while the parent fragment or its
     * manager is missing, this returns null and tries again on the next call.
     */
    public FilterListManager getFilterListManager() {
        if(filterListManager == null) {
            FilterFragment filterFragment = getFilterFragment();
            if(filterFragment != null && filterFragment.getFilterListManager() != null) {
                this.filterListManager = filterFragment.getFilterListManager();
            }
        }
        return this.filterListManager;
    }

    public FilterFragment getFilterFragment() {
        // getActivity is dereferenced, so call this only while the fragment is attached to an
        // activity.
        return (FilterFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FILTER_FRAGMENT");
    }



    @Override
    public void onMatchingRangeResultsCalculated(ArrayList<FilterRange> ranges) {
        // Keeps the caller's list itself and filters it in place, so the adapter and the caller
        // share one ArrayList.
        this.filterRanges = ranges;
        removeDisabledRanges();
        progressRelativeLayout.setVisibility(View.GONE);
        rangeListView.setAdapter(new RangeListAdapter(this, filterRanges));
    }

    /**
     * Adapter to show the range values
     */
    static class RangeListAdapter extends BaseAdapter {
        ArrayList<FilterRange> filterRanges;
        private LayoutInflater layoutInflater;
        final FilterRangeFragment fragment;

        RangeListAdapter(FilterRangeFragment fragment, ArrayList filterRanges) {
            this.fragment = fragment;
            this.filterRanges = filterRanges;
        }

        @Override
        public int getCount() {
            return filterRanges.size();
        }

        @Override
        public FilterRange getItem(int position) {
            return filterRanges.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is created lazily from the context of the first parent that asks for a
            // row.
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(parent.getContext());
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder(this);

                // The row layout is also supplied by the parent FilterFragment.
                convertView = layoutInflater.inflate(fragment.getFilterFragment().getRangeRowLayout(), parent, false);

                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.row_filter_range_fragment_title);
                viewHolder.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.row_filter_range_fragment_checkbox);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on each bind, so the captured position matches the item a
            // recycled row now shows; the checkbox is passed as the clicked view.
            viewHolder.selectedCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //clicking on the checkbox
                    fragment.rangeListView.getOnItemClickListener().onItemClick(fragment.rangeListView, v, position, position);
                }
            });
            FilterRange range = getItem(position);
            viewHolder.titleTextView.setText(FilterRange.calculateRangeName(range, fragment.filterCriterion));

            // Without a manager the checkbox keeps whatever state the recycled view last had.
            if (fragment.getFilterListManager() != null) {
                viewHolder.selectedCheckBox.setChecked(fragment.getFilterListManager().isFilterAdded(new FilterSelected(range, fragment.filterCriterion)));
            }

            return convertView;
        }

        /**
         * Keep a reference to the views for more efficiency
         */
        static class ViewHolder {
            final RangeListAdapter adapter;
            TextView titleTextView;
            CheckBox selectedCheckBox;

            ViewHolder(RangeListAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }
}
