package com.cyrolor.framework.nnfilters.filters.interfaces;

import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;

import java.util.List;

/**
 * Told by FilterListManager when every criterion of the definition has been checked against the
 * current list; each criterion's enabled flag then says whether any item has a value for it.
 */
public interface FilterFragmentInterface {

    void onCalculateFiltersComplete(List<FilterCriterion> filterCriterions);
}
