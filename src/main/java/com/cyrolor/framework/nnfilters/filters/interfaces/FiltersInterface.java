package com.cyrolor.framework.nnfilters.filters.interfaces;

import com.cyrolor.framework.nnfilters.filters.model.BaseFilterable;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Interface to allow the caller/implementer of
 * this fragment to be passed over all the objects
 * that needs to be filtered.
 */
public interface FiltersInterface {

    List<? extends BaseFilterable> getFilterableList();

    List<? extends BaseFilterable> getFilterableListBackUp();

    void applyFilters(ArrayList<BaseFilterable> selectedFilters);

    /**
     * LinkedHashMap keeps keys in the order they were first inserted, so iteration follows that
     * order.
     */
    LinkedHashMap<String, List<FilterSelected>> getSelectedFilters();

    void resetSelectedFilters();

}
