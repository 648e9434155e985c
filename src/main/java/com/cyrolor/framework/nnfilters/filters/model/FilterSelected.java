/*
 * Holds one filter choice the user has selected, built from a criterion plus one of three sources:
 * an option, a numeric range, or a raw key/value pair. Each constructor copies the criterion's
 * short key, multi-separator, type and keys, and they differ only in where the key and display
 * name come from. It implements Serializable, so instances can be written with Java serialization.
 */
package com.cyrolor.framework.nnfilters.filters.model;

import java.io.Serializable;

public class FilterSelected implements Serializable {

    private String shortKey;
    private String key;
    private String name;
    private String multiSeparator;
    private String type;
    private String[] keys;
    /**
     * Only the range constructor sets min and max; instances built any other way keep 0 for both.
     */
    private float min;
    private float max;

    public FilterSelected() {}

    /**
     * The key comes from the option, not from the criterion, and min and max stay 0.
     */
    public FilterSelected(FilterOption filterOption, FilterCriterion filterCriterion) {
        shortKey = filterCriterion.getShortKeyName();
        key = filterOption.getKey();
        name = filterOption.getOptionName();
        multiSeparator = filterCriterion.getMultiSeparator();
        type = filterCriterion.getType();
        // Stores whatever array reference getKeys returns, without copying it here.
        keys = filterCriterion.getKeys();
    }

    /**
     * Unlike the option constructor, key is the criterion's own key. The display name is derived
     * by FilterRange.calculateRangeName from both the range and the criterion.
     */
    public FilterSelected(FilterRange filterRange, FilterCriterion filterCriterion) {
        key = filterCriterion.getKey();
        shortKey = filterCriterion.getShortKeyName();
        multiSeparator = filterCriterion.getMultiSeparator();
        type = filterCriterion.getType();
        keys = filterCriterion.getKeys();
        name = FilterRange.calculateRangeName(filterRange, filterCriterion);
        min = filterRange.getMin();
        max = filterRange.getMax();
    }

    /**
     * Key and display name come straight from the arguments; no option or range lookup is done.
     */
    public FilterSelected(String key, String value, FilterCriterion filterCriterion) {
        shortKey = filterCriterion.getShortKeyName();
        this.key = key;
        name = value;
        multiSeparator = filterCriterion.getMultiSeparator();
        type = filterCriterion.getType();
        keys = filterCriterion.getKeys();
    }

    public String getShortKey() {
        return shortKey;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getMultiSeparator() {
        return multiSeparator;
    }

    public String getType() {
        return type;
    }

    public String[] getKeys() {
        return keys;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public void setShortKey(String shortKey) {
        this.shortKey = shortKey;
    }

    public void setMultiSeparator(String multiSeparator) {
        this.multiSeparator = multiSeparator;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }
}
