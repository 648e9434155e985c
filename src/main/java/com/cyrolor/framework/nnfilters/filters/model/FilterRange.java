package com.cyrolor.framework.nnfilters.filters.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.Serializable;

/**
 * Model to handle range based filters.
 * This model handles the Min, Max logic.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterRange implements Serializable {
    /**
     * The formats are read once when the class loads, so later settings changes are not picked up.
     */
    private static final String RANGE_FORMAT = SettingsManager.getInstance().getString("FilterRangeFormat", "{PREFIX}{MINVAL}{SUFFIX} - {PREFIX}{MAXVAL}{SUFFIX}");
    private static final String RANGE_NO_MIN_FORMAT = SettingsManager.getInstance().getString("FilterRangeNoMinFormat", "Up to {PREFIX}{MAXVAL}{SUFFIX}");
    private static final String RANGE_NO_MAX_FORMAT = SettingsManager.getInstance().getString("FilterRangeNoMaxFormat", "Over {PREFIX}{MINVAL}{SUFFIX}");


    @JsonProperty("Max")
    private String mMax;

    @JsonProperty("Min")
    private String mMin;

    private String mLabel;

    private boolean enabled;

    private int count;

    public float getMax() {
        // A missing max counts as 999999999 and a missing min as 0. A non-numeric string throws
        // NumberFormatException on every call.
        return mMax == null ? Float.valueOf("999999999") : Float.valueOf(mMax);
    }

    public String getMaxAsString() {
        return mMax;
    }

    public float getMin() {
        return mMin == null ? Float.valueOf("0") : Float.valueOf(mMin);
    }

    public String getMinAsString() {
        return mMin;
    }

    public String getLabel() {
        // Replaces a null label with "" so callers never receive null.
        if(mLabel == null) mLabel = "";
        return mLabel;
    }

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incrementCount() {
        this.count += 1;
    }

    /**
     * Will format the range name based on the format in the config.
     * With both values the generic format is used, ex: $100 - $400
     * Without a min value the "Up to" format is used, ex: Up to $6,000
     * Without a max value the "Over" format is used, ex: Over $999
     *
     * @param range to grab the values from
     * @param criterion to grab the prefix and suffix from.
     * @return A formated name based off of the values
     */
    public static String calculateRangeName(FilterRange range, FilterCriterion criterion) {
        String minString = range.getMinAsString();
        String maxString = range.getMaxAsString();
        String formatToUse;
        // With Min "100", no Max and prefix "$", the "Over" format gives "Over $100". When both
        // values are missing, the generic format is used with empty values, giving " - ".
        if(minString == null && maxString != null) {
            formatToUse = RANGE_NO_MIN_FORMAT;
        } else if(maxString == null && minString != null) {
            formatToUse = RANGE_NO_MAX_FORMAT;
        } else {
            formatToUse = RANGE_FORMAT;
        }

        // Every occurrence of each placeholder is replaced. A null or empty prefix, suffix or
        // value becomes "".
        return formatToUse.replace("{PREFIX}", (!TextUtils.isEmpty(criterion.getPrefix())) ? criterion.getPrefix() : "")
                .replace("{MINVAL}", (!TextUtils.isEmpty(range.getMinAsString())) ? range.getMinAsString() : "")
                .replace("{MAXVAL}", (!TextUtils.isEmpty(range.getMaxAsString())) ? range.getMaxAsString() : "")
                .replace("{SUFFIX}", (!TextUtils.isEmpty(criterion.getSuffix())) ? criterion.getSuffix() : "");

    }
}
