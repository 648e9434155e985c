/*
 * Connects a FilterListManager to a list of criterion rows. onCreate builds the manager once, with
 * this fragment as its listener and the host activity as its FiltersInterface, and the manager
 * reports back through onCalculateFiltersComplete. The criteria are cached in a field, so a
 * rebuilt view can show them again without a new calculation; until they first arrive, the
 * progress layout is shown. Row widgets write selections back through searchFor and
 * setBooleanSelected. Each of these replaces or drops the selections under the criterion's short
 * key and then asks the manager to filter again.
 */
package com.cyrolor.framework.nnfilters.filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolor.framework.nnfilters.R;
import com.cyrolor.framework.nnfilters.filters.interfaces.FilterFragmentInterface;
import com.cyrolor.framework.nnfilters.filters.interfaces.FiltersInterface;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;

import java.util.List;

/**
 * The filter screen. It must be added under the tag "FILTER_FRAGMENT" by an activity that
 * implements {@link FiltersInterface}, with the definition URL in the argument "FILTER_URL". It
 * lists the definition's criteria: a LIST or RANGE row opens its own page (which finds this
 * fragment by that tag), a SEARCH row filters by the text typed, a BOOLEAN row by its true value.
 * The subclass supplies the layouts.
 */
public abstract class FilterFragment extends Fragment implements FilterFragmentInterface {

    /**
     * Read in onCreate, so the arguments Bundle must be set before the fragment is added;
     * otherwise getArguments() returns null and onCreate throws.
     */
    public static final String FILTER_URL = "FILTER_URL";

    /**
     * Looked up in onCreateView; any of these but listView may be missing from the subclass
     * layout, and the code below skips a missing one.
     */
    protected ListView listView;
    protected View progressLayout;
    protected TextView countTextView;
    protected View applyButton;
    protected View clearButton;

    /**
     * Kept for the fragment instance's whole life, so the selections outlive the view, which is
     * destroyed while a criterion page is on top.
     */
    private FilterListManager filterListManager;

    /**
     * The criteria of the last calculation, kept so that the list can be shown again when the view
     * is rebuilt after a list or range page.
     */
    private List<FilterCriterion> filterCriteria;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is only built when none exists, so an existing manager and its selections
        // are never replaced; the cast throws ClassCastException if the activity does not
        // implement FiltersInterface.
        if (filterListManager == null) {
            filterListManager = new FilterListManager(getArguments().getString(FILTER_URL), this, (FiltersInterface) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getMainContentView(), container, false);

        listView = (ListView) view.findViewById(R.id.filter_fragment_listview);
        progressLayout = view.findViewById(R.id.filter_progress_layout);
        countTextView = (TextView) view.findViewById(R.id.filter_fragment_count);
        applyButton = view.findViewById(R.id.filter_fragment_apply_button);
        clearButton = view.findViewById(R.id.filter_fragment_clear_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The criterion is taken from the adapter actually bound to the list, so it
                // matches the row tapped.
                FilterCriterion criterion = (FilterCriterion) parent.getAdapter().getItem(position);

                if (FilterListManager.RANGE.equals(criterion.getType())) {
                    showCriterionPage(getFilterRangeFragment(criterion), FilterRangeFragment.FILTER_RANGE_FRAGMENT);
                } else if (FilterListManager.LIST.equals(criterion.getType())) {
                    showCriterionPage(getFilterListFragment(criterion), FilterListFragment.FILTER_LIST_FRAGMENT);
                } else if (FilterListManager.BOOLEAN.equals(criterion.getType())) {
                    // A tap anywhere on a BOOLEAN row toggles its checkbox, and the checkbox's own
                    // listener records the selection, so no filter call is needed here; SEARCH
                    // rows ignore row taps because their text field drives them.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.filter_boolean_checkbox);
                    if (checkBox != null) {
                        checkBox.toggle();
                    }
                }
            }
        });

        // Apply and clear are optional in the subclass layout and hand straight to the manager.
        if (applyButton != null) {
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFilterListManager().applyFilter();
                }
            });
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFilterListManager().clearFilters();
                }
            });
        }

        // Criteria that were calculated before this view existed, e.g. on returning from a
        // criterion page with Back, are bound at once; otherwise the progress layout stays visible
        // until onCalculateFiltersComplete.
        if (filterCriteria != null) {
            showCriteria();
        } else if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views lets onCalculateFiltersComplete tell that there is no view, and stops
        // this fragment, kept on the back stack, from holding the old views.
        listView = null;
        progressLayout = null;
        countTextView = null;
        applyButton = null;
        clearButton = null;
    }

    @Override
    public void onCalculateFiltersComplete(List<FilterCriterion> filterCriterions) {
        filterCriteria = filterCriterions;
        // While a list or range page is shown this fragment has no view; the criteria are shown
        // when it comes back.
        if (listView != null) {
            showCriteria();
        }
    }

    private void showCriteria() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // A new adapter is built on each call, so every row reads the manager's current
        // selections.
        setUpAdapter(filterCriteria);
        setCountText();
    }

    public void setUpAdapter(List<FilterCriterion> criteria) {
        listView.setAdapter(new FilterFragmentAdapter(this, criteria));
    }

    /**
     * Shows how many items the current selection leaves.
     */
    protected void setCountText() {
        if (countTextView != null) {
            // Uses the size of the manager's filterable list at the moment the criteria are shown.
            countTextView.setText(String.valueOf(getFilterListManager().getFilterableList().size()));
        }
    }

    /**
     * Opens a criterion's page in this fragment's container, on the back stack, so Back returns
     * here.
     */
    private void showCriterionPage(Fragment page, String tag) {
        // getId() is the id of the container holding this fragment, so the page takes its place;
        // Back pops the page and rebuilds this fragment's view on the same instance, which is why
        // the criteria are cached.
        getFragmentManager().beginTransaction()
                .replace(getId(), page, tag)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A SEARCH criterion keeps one selection: the text typed, or none when it is empty.
     */
    final void searchFor(FilterCriterion criterion, String text) {
        // Removing first makes a new search replace the old one: after searching "red" and then
        // "blue", only "blue" is selected, and searching with an empty field leaves none.
        getFilterListManager().removeFiltersWithKey(criterion.getShortKeyName());
        if (!TextUtils.isEmpty(text)) {
            getFilterListManager().addSelectedFilter(new FilterSelected(criterion.getKey(), text, criterion));
        }
        getFilterListManager().filterList(true, null);
    }

    /**
     * A checked BOOLEAN criterion keeps the items whose value is the criterion's true value.
     */
    final void setBooleanSelected(FilterCriterion criterion, boolean checked) {
        // Unchecking removes every selection under the criterion's short key, not just the true
        // value.
        if (checked) {
            getFilterListManager().addSelectedFilter(new FilterSelected(criterion.getKey(), criterion.getTrueValue(), criterion));
        } else {
            getFilterListManager().removeFiltersWithKey(criterion.getShortKeyName());
        }
        getFilterListManager().filterList(true, null);
    }

    public FilterListManager getFilterListManager() {
        return filterListManager;
    }

    /**
     * Layout resources the subclass supplies; the search and boolean rows use the library's own
     * fixed layouts instead.
     */
    public abstract int getMainContentView();

    public abstract int getMainListRowLayout();

    public abstract int getMainRangeRowLayout();

    public abstract int getListContentView();

    public abstract int getListRowLayout();

    public abstract int getRangeContentView();

    public abstract int getRangeRowLayout();

    /**
     * Called on every tap of a LIST or RANGE row, and the fragment returned is committed by
     * showCriterionPage.
     */
    public abstract FilterListFragment getFilterListFragment(FilterCriterion filterCriterion);

    public abstract FilterRangeFragment getFilterRangeFragment(FilterCriterion filterCriterion);

    /**
     * One row per criterion; its view type is the criterion type's id in FilterListManager
     * (SEARCH_ID 1, LIST_ID 2, RANGE_ID 3, BOOLEAN_ID 4). LIST and RANGE rows show the selected
     * values, joined by ", ", in R.id.filter_value, which stays empty when nothing is selected.
     */
    public static class FilterFragmentAdapter extends BaseAdapter {

        private final FilterFragment fragment;
        private final List<FilterCriterion> criteria;

        public FilterFragmentAdapter(FilterFragment fragment, List<FilterCriterion> criteria) {
            this.fragment = fragment;
            this.criteria = criteria;
        }

        @Override
        public int getCount() {
            return criteria.size();
        }

        @Override
        public FilterCriterion getItem(int position) {
            return criteria.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every value returned by getItemViewType to be below this count; the
            // ids run up to BOOLEAN_ID (4), so 5 types are declared and type 0 is never used.
            return FilterListManager.BOOLEAN_ID + 1;
        }

        @Override
        public int getItemViewType(int position) {
            String type = getItem(position).getType();
            if (FilterListManager.SEARCH.equals(type)) {
                return FilterListManager.SEARCH_ID;
            } else if (FilterListManager.RANGE.equals(type)) {
                return FilterListManager.RANGE_ID;
            } else if (FilterListManager.BOOLEAN.equals(type)) {
                return FilterListManager.BOOLEAN_ID;
            }
            // Any other type, including null or an unknown string, is drawn as a LIST row.
            return FilterListManager.LIST_ID;
        }

        /**
         * Criteria that no item has a value for cannot be picked.
         */
        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FilterCriterion criterion = getItem(position);
            int viewType = getItemViewType(position);

            // ListView only passes a convertView of the same view type, so the layout chosen here
            // always matches the binding below.
            if (convertView == null) {
                int layout;
                if (viewType == FilterListManager.SEARCH_ID) {
                    layout = R.layout.nnfilters_row_search;
                } else if (viewType == FilterListManager.BOOLEAN_ID) {
                    layout = R.layout.nnfilters_row_boolean;
                } else if (viewType == FilterListManager.RANGE_ID) {
                    layout = fragment.getMainRangeRowLayout();
                } else {
                    layout = fragment.getMainListRowLayout();
                }
                convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.filter_title_textview);
            if (titleView != null) {
                titleView.setText(criterion.getLabel());
            }

            // Looked up by short key name, the same key that searchFor and setBooleanSelected
            // remove by.
            List<FilterSelected> selected = fragment.getFilterListManager().getFiltersSelectedForKey(criterion.getShortKeyName());

            if (viewType == FilterListManager.SEARCH_ID) {
                final EditText searchText = (EditText) convertView.findViewById(R.id.filter_search_edittext);
                searchText.setHint(criterion.getPlaceholder());
                // Only the first selection is shown, since searchFor keeps at most one.
                searchText.setText(selected.isEmpty() ? "" : selected.get(0).getName());
                // The listener is set again on each bind so that it holds this position's
                // criterion, not the one the recycled row showed before.
                searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Reacts to the keyboard's search or done action, or to a hardware Enter
                        // key; only ACTION_DOWN counts, so one key press does not search twice.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                            // The text is trimmed, so a field holding only spaces counts as empty
                            // and removes the search.
                            fragment.searchFor(criterion, v.getText().toString().trim());
                            return true;
                        }
                        return false;
                    }
                });
            } else if (viewType == FilterListManager.BOOLEAN_ID) {
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.filter_boolean_checkbox);
                // The listener is dropped while the state of this criterion is shown, so that
                // binding a recycled row selects nothing.
                checkBox.setOnCheckedChangeListener(null);
                // Checked exactly when at least one selection exists under this criterion's key.
                checkBox.setChecked(!selected.isEmpty());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        fragment.setBooleanSelected(criterion, isChecked);
                    }
                });
            } else {
                TextView valueView = (TextView) convertView.findViewById(R.id.filter_value);
                if (valueView != null) {
                    // With "Red" and "Blue" selected the row shows "Red, Blue"; with none, the
                    // text is empty and the hint shows the criterion's no-selection text.
                    StringBuilder names = new StringBuilder();
                    for (FilterSelected filterSelected : selected) {
                        if (names.length() > 0) {
                            names.append(", ");
                        }
                        names.append(filterSelected.getName());
                    }
                    valueView.setText(names.toString());
                    valueView.setHint(criterion.getNoSelectionText());
                }
            }

            return convertView;
        }
    }
}
