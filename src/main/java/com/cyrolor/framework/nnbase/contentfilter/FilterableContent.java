package com.cyrolor.framework.nnbase.contentfilter;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

/**
 * ************************* FilterableContent *************************
 * Any content that can be filtered by the ContentFilterManager should extend this class.
 * <p>
 * The children of this class should be data objects that use the Jackson @JsonAnySetter. The addFilterValue() method
 * will then be called for any key/values that don't match other properties. This ensures that the extraneous properties
 * contribute to the 'filters' set of values.
 */
public abstract class FilterableContent {

    /**
     * Holds every JSON property not bound to a field. getFilterMap returns this map itself, so
     * callers' changes affect this object.
     */
    protected Map<String, Object> filterValues = new HashMap<>();

    @JsonAnySetter
    public void addFilterValue(String key, Object value) {
        // A later value for the same key replaces the earlier one.
        filterValues.put(key, value);
    }

    public Object getFilterValue(String key) {
        // Returns null both for an absent key and for a stored null.
        return (filterValues.containsKey(key)) ? filterValues.get(key) : null;
    }

    public Map<String, Object> getFilterMap() {
        return filterValues;
    }
}
