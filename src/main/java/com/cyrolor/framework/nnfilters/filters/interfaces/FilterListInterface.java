package com.cyrolor.framework.nnfilters.filters.interfaces;

import com.cyrolor.framework.nnfilters.filters.model.FilterOption;

import java.util.List;

/**
 * Receives, on the main thread, the sorted options of a LIST criterion with their item counts.
 */
public interface FilterListInterface {

    void onMatchingFilterResultsCalculated(List<FilterOption> filterOptions);
}
