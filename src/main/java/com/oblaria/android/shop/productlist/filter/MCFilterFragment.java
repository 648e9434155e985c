/*
 * Specializes the framework's FilterFragment for this app. It supplies the layout ids, creates the
 * MC list and range subfragments for a criterion, and swaps in MCFilterFragmentAdapter after the
 * base adapter setup. Whenever the count text is refreshed, the title becomes a settings template
 * filled with the number of filterable items, and the host MCActivity gets a toolbar clear action
 * that clears all filters. Instances come from newInstance, which stores the filter URL in the
 * arguments bundle under "FILTER_URL".
 */
package com.oblaria.android.shop.productlist.filter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnfilters.filters.FilterFragment;
import com.cyrolor.framework.nnfilters.filters.FilterListFragment;
import com.cyrolor.framework.nnfilters.filters.FilterRangeFragment;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.List;

public class MCFilterFragment extends FilterFragment {

    public static MCFilterFragment newInstance(final String filterUrl) {

        final MCFilterFragment filterFragment = new MCFilterFragment();

        final Bundle args = new Bundle();
        // The URL goes in the arguments bundle, so it is still there when the system recreates the
        // fragment.
        args.putString("FILTER_URL", filterUrl);

        filterFragment.setArguments(args);
        return filterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu below is not called for this fragment.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.refine_title);
    }

    /**
     * Clears the menu items already present before the default menu handling runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setCountText() {

        // Returns early when the fragment is detached, since getActivity and getString need an
        // attached fragment.
        if (!isAdded()) return;

        final int count = getFilterListManager().getFilterableList().size();

        // A count of exactly 1 picks the singular template; 0 and any other count use the plural
        // one.
        final String title =
                count == 1 ?
                        SettingsManager.getInstance().getString("RefineTitleSingleItem"):
                        SettingsManager.getInstance().getString("RefineTitle");

        // For 5 items, each "{items}" in the template becomes "5".
        getActivity().setTitle(title.replace("{items}", String.valueOf(count)));

        ((MCActivity)getActivity()).showToolbarRightText(
                getString(R.string.clear),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFilterListManager().clearFilters();
                    }
                });

    }

    @Override
    public int getMainContentView() {
        return R.layout.fragment_filter_1;
    }

    @Override
    public int getListContentView() {
        return R.layout.fragment_mcfilter;
    }

    @Override
    public int getMainListRowLayout() {
        return R.layout.filter_main_row_item;
    }

    @Override
    public int getMainRangeRowLayout() {
        // Range criteria use the same main-screen row layout as list criteria.
        return R.layout.filter_main_row_item;
    }

    @Override
    public int getListRowLayout() {
        return R.layout.filter_sub_row_item;
    }

    @Override
    public int getRangeContentView() {
        return R.layout.filter_range_fragment;
    }

    @Override
    public int getRangeRowLayout() {
        return R.layout.filter_sub_range_item;
    }

    @Override
    public FilterListFragment getFilterListFragment(final FilterCriterion filterCriterion) {
        return MCFilterListFragment.newInstance(filterCriterion);
    }

    @Override
    public FilterRangeFragment getFilterRangeFragment(final FilterCriterion filterCriterion) {
        return MCFilterRangeFragment.newInstance(filterCriterion);
    }

    @Override
    public void setUpAdapter(List<FilterCriterion> criteria) {

        // The base setup runs first, and then the list view's adapter is replaced, so this adapter
        // is the one the list uses.
        super.setUpAdapter(criteria);
        final MCFilterFragmentAdapter adapter = new MCFilterFragmentAdapter(this, criteria);
        listView.setAdapter(adapter);

    }
}
