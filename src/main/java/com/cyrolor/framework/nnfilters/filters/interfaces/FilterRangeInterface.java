package com.cyrolor.framework.nnfilters.filters.interfaces;

import com.cyrolor.framework.nnfilters.filters.model.FilterRange;

import java.util.ArrayList;

/**
 * Receives, on the main thread, the ranges of a RANGE criterion, each enabled when some item falls
 * inside it.
 */
public interface FilterRangeInterface {

    void onMatchingRangeResultsCalculated(ArrayList<FilterRange> ranges);
}
