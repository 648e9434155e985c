/*
 * Shows the values of one filter criterion through the framework's FilterListFragment. newInstance
 * puts the criterion into the arguments under "FILTER_CRITERION". On attach it installs a toolbar
 * clear action on the host MCActivity that removes only this criterion's filters and redraws the
 * list.
 */
package com.oblaria.android.shop.productlist.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnfilters.filters.FilterListFragment;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;

public class MCFilterListFragment extends FilterListFragment {

    public static FilterListFragment newInstance(final FilterCriterion filterCriterion) {

        final FilterListFragment newFragment = new MCFilterListFragment();
        final Bundle args = new Bundle();
        // putSerializable needs FilterCriterion to be Serializable.
        args.putSerializable("FILTER_CRITERION", filterCriterion);
        newFragment.setArguments(args);

        return newFragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The clear action is installed only when isAdded is already true during attach; otherwise
        // the toolbar keeps its current action.
        if (isAdded()) {
            ((MCActivity)getActivity()).showToolbarRightText(
                    getString(R.string.clear),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // remove all filters with this criterion's key
                            getFilterListManager().removeFiltersWithKey(filterCriterion.getShortKeyName());

                            // update view at the end
                            filterListView.invalidateViews();
                        }
                    });
        }

    }
}
