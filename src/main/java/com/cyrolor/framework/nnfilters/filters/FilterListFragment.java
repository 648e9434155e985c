/*
 * Shows the options of one filter criterion as a checkable list, with the selections kept by the
 * FilterListManager of the FilterFragment tagged "FILTER_FRAGMENT". The view is inflated from
 * layouts that FilterFragment supplies, and the manager is then asked for matching results. The
 * list is filled when onMatchingFilterResultsCalculated receives them. Tapping a row or its
 * checkbox toggles a FilterSelected for that option and this criterion, while the apply and clear
 * buttons forward to the manager. On pause the manager refilters unless stopCalculatingOnPause is
 * set.
 */
package com.cyrolor.framework.nnfilters.filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.cyrolor.framework.nnfilters.filters.interfaces.FilterListInterface;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;
import com.cyrolor.framework.nnfilters.filters.model.FilterOption;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;

import java.util.List;

public class FilterListFragment extends Fragment implements FilterListInterface {

    public static final String FILTER_LIST_FRAGMENT = "FILTER_LIST_FRAGMENT";

    public FilterCriterion filterCriterion;
    public ListView filterListView;
    public List<FilterOption> filterOptions;
    public RelativeLayout progressRelativeLayout;

    protected View applyButton;
    protected View clearButton;

    private FilterListManager filterListManager;

    protected boolean stopCalculatingOnPause;

    public FilterListFragment() {

    }

    /**
     * Create the fragment through this method, because onCreate reads the criterion back from the
     * arguments; with the bare constructor getArguments() returns null and onCreate throws.
     */
    public static FilterListFragment newInstance(FilterCriterion filterCriterion) {
        FilterListFragment filterListFragment = new FilterListFragment();
        Bundle args = new Bundle();
        args.putSerializable("FILTER_CRITERION", filterCriterion);
        filterListFragment.setArguments(args);

        return filterListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filterCriterion = (FilterCriterion)getArguments().getSerializable("FILTER_CRITERION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs the FilterFragment to be registered already, because both the content layout here
        // and the row layout in getView come from it.
        View view = inflater.inflate(getFilterFragment().getListContentView(), container, false);

        filterListView = (ListView)view.findViewById(R.id.filter_list_fragment_listview);

        progressRelativeLayout = (RelativeLayout) view.findViewById(R.id.filter_list_fragment_progress_layout);

        applyButton = view.findViewById(R.id.filter_list_fragment_apply_button);
        // The clear button may be absent from the supplied layout, which is why onViewCreated
        // checks it for null before attaching a listener.
        clearButton = view.findViewById(R.id.filter_list_fragment_clear_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list has no adapter until the results arrive in onMatchingFilterResultsCalculated,
        // which also hides the progress layout.
        getFilterListManager().getMatchingResults(filterCriterion, this);

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterOption filterOption = ((FilterOption)filterListView.getAdapter().getItem(position));

                if (getFilterListManager() != null) {
                    // Toggles the option: if a selection for this option and criterion is present
                    // it is removed, otherwise it is added, and a fresh FilterSelected is built
                    // for each call.
                    if (getFilterListManager().isFilterAdded(new FilterSelected(filterOption, filterCriterion))) {
                        getFilterListManager().removeFilterWithOption(new FilterSelected(filterOption, filterCriterion));
                    } else {
                        getFilterListManager().addSelectedFilter(new FilterSelected(filterOption, filterCriterion));
                    }

                    // Redraws the visible rows so that getView re-reads each checkbox state from
                    // the manager.
                    filterListView.invalidateViews();
                }
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFilterListManager().applyFilter();
            }
        });

        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes every selection stored under this criterion's short key, then
                    // redraws so that all checkboxes show unchecked.
                    getFilterListManager().removeFiltersWithKey(filterCriterion.getShortKeyName());
                    filterListView.invalidateViews();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recalculate the filtered list unless this screen has disabled it.
        if (getFilterListManager() != null && !stopCalculatingOnPause) {
            getFilterListManager().filterList(true, null);
        }
    }

    /**
     * Looks up the manager lazily and caches it; while the FilterFragment or its manager is
     * missing this returns null and the lookup is retried on the next call.
     */
    public FilterListManager getFilterListManager() {
        if (filterListManager == null) {
            FilterFragment filterFragment = getFilterFragment();

            if (filterFragment!= null && filterFragment.getFilterListManager() != null) {
                filterListManager = filterFragment.getFilterListManager();
            }
        }

        return filterListManager;
    }

    public FilterFragment getFilterFragment() {
        // getActivity() is null once the fragment is detached. The cast also requires the fragment
        // under that tag to be a FilterFragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        return (FilterFragment)fragmentManager.findFragmentByTag("FILTER_FRAGMENT");
    }

    @Override
    public void onMatchingFilterResultsCalculated(List<FilterOption> filterOptions) {
        this.filterOptions = filterOptions;
        progressRelativeLayout.setVisibility(View.GONE);

        // Each result set gets a new adapter, which replaces the previous rows completely.
        filterListView.setAdapter(new FilterListAdapter(filterOptions));
    }

    public class FilterListAdapter extends BaseAdapter {
        List<FilterOption> filterOptions;
        private LayoutInflater layoutInflater;

        protected FilterListAdapter(List filterOptions) {
            this.filterOptions = filterOptions;
        }

        @Override
        public int getCount() {
            return filterOptions.size();
        }

        @Override
        public FilterOption getItem(int position) {
            return filterOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so handlers have to identify rows by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(parent.getContext());
            }

            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A new row caches its child views in a ViewHolder stored as the tag, so recycled
                // rows skip the findViewById lookups.
                convertView = layoutInflater.inflate(getFilterFragment().getListRowLayout(), parent, false);
                viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.row_filter_list_fragment_title);
                viewHolder.countTextView = (TextView)convertView.findViewById(R.id.row_filter_list_fragment_count);
                viewHolder.selectedCheckBox = (CheckBox)convertView.findViewById(R.id.row_filter_list_fragment_checkbox);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Checkbox taps behave like a tap on the whole row
            viewHolder.selectedCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reuses the row click logic, passing the position as the id; that logic reads
                    // only the position.
                    filterListView.getOnItemClickListener().onItemClick(filterListView, view, position, position);
                }
            });

            FilterOption filterOption = getItem(position);

            viewHolder.titleTextView.setText(filterOption.getOptionName());
            // Shows the count in brackets, so a count of 12 displays as "(12)".
            viewHolder.countTextView.setText("(" + filterOption.getOptionCount()+ ")");

            if (getFilterListManager() != null) {
                // The checked state always comes from the manager and never from the recycled
                // view. When there is no manager this line is skipped, so the row keeps whatever
                // state it had before.
                viewHolder.selectedCheckBox.setChecked(getFilterListManager().isFilterAdded(new FilterSelected(filterOption, filterCriterion)));
            }

            return convertView;
        }

        class ViewHolder {
            TextView countTextView;
            TextView titleTextView;
            CheckBox selectedCheckBox;
        }
    }

}
