/*
 * Holds one filter criterion's configuration, which Jackson reads from JSON under the names given
 * in the @JsonProperty annotations, ignoring unknown properties. It is Serializable, so it can be
 * placed in a Bundle, as FilterRangeFragment does. A criterion carries its keys, display texts,
 * separators for multi-value fields, range definitions with the prefix and suffix used to label
 * them, and word and case matching flags. The enabled and filterOptions fields carry no explicit
 * JSON name. Getters return the stored references, so changes made to the returned ranges list or
 * keys array reach this object.
 */
package com.cyrolor.framework.nnfilters.filters.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterCriterion implements Serializable {

    private boolean enabled;

    /**
     * Defaults to true, so a JSON object without AllowMultiSelect still allows several selections,
     * while every other boolean here defaults to false.
     */
    @JsonProperty("AllowMultiSelect")
    private boolean mAllowedMultiSelect = true;

    @JsonProperty("MultiValueSeparator")
    private String mMultiSeparator;

    @JsonProperty("Label")
    private String mLabel;

    @JsonProperty("Key")
    private String mKey;

    @JsonProperty("NoSelectionText")
    private String mNoSelectionText;

    @JsonProperty("ShortKeyName")
    private String mShortKeyName;

    @JsonProperty("Type")
    private String mType;

    /**
     * Stays 0 when the JSON gives no DecimalPlaces.
     */
    @JsonProperty("DecimalPlaces")
    private int mDecimalPlaces;

    @JsonProperty("Keys")
    private String[] mKeys;

    /**
     * Stays null when the JSON has no Ranges; each element is read as a FilterRange, which keeps
     * its Max and Min as strings.
     */
    @JsonProperty("Ranges")
    private ArrayList<FilterRange> mRanges;

    /**
     * FilterRange.calculateRangeName puts the prefix before both the min and the max value, and a
     * null or empty prefix becomes "".
     */
    @JsonProperty("Prefix")
    private String mPrefix;

    /**
     * The suffix follows each value in a range name, e.g. prefix "$" and suffix "k" with Min 5 and
     * Max 10 give "$5k - $10k" under the default format.
     */
    @JsonProperty("Suffix")
    private String mSuffix;

    @JsonProperty("Placeholder")
    private String mPlaceholder;

    @JsonProperty("MatchAllWords")
    private boolean mMatchAllWords;

    @JsonProperty("CaseSensitive")
    private boolean mCaseSensitive;

    @JsonProperty("TrueValue")
    private String mTrueValue;

    @JsonProperty("SecondaryMultiValueSeparator")
    private String mSecondaryMultiValueSeparator;

    private ArrayList<FilterOption> filterOptions;

    public boolean isAllowedMultiSelect() {
        return mAllowedMultiSelect;
    }

    public boolean shouldMatchAllWords() { return mMatchAllWords; }

    public boolean isCaseSensitive() { return mCaseSensitive; }

    public String getPlaceholder() { return mPlaceholder; }

    public String getMultiSeparator() {
        return mMultiSeparator;
    }

    public String getmSecondaryMultiValueSeparator() { return mSecondaryMultiValueSeparator; }

    public String getLabel() {
        return mLabel;
    }

    public String getKey() {
        return mKey;
    }

    public String getNoSelectionText() {
        return mNoSelectionText;
    }

    /**
     * FilterRangeFragment's clear button passes this name to removeFiltersWithKey, dropping every
     * selection filed under it.
     */
    public String getShortKeyName() { return mShortKeyName; }

    public String getType() {
        return mType;
    }

    public int getDecimalPlaces() {
        return mDecimalPlaces;
    }

    public String[] getKeys() {
        return mKeys;
    }

    public ArrayList<FilterRange> getRanges() {
        return mRanges;
    }

    public String getPrefix() { return mPrefix; }

    public String getSuffix() { return mSuffix; }

    public void setmAllowedMultiSelect(boolean mAllowedMultiSelect) {
        this.mAllowedMultiSelect = mAllowedMultiSelect;
    }

    public void setmMultiSeparator(String mMultiSeparator) {
        this.mMultiSeparator = mMultiSeparator;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public void setmNoSelectionText(String mNoSelectionText) {
        this.mNoSelectionText = mNoSelectionText;
    }

    public void setmShortKeyName(String mShortKeyName) { this.mShortKeyName = mShortKeyName; }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmDecimalPlaces(int mDecimalPlaces) {
        this.mDecimalPlaces = mDecimalPlaces;
    }

    public void setmKeys(String[] mKeys) {
        this.mKeys = mKeys;
    }

    public void setmRanges(ArrayList<FilterRange> mRanges) {
        this.mRanges = mRanges;
    }

    public void setmPrefix(String mPrefix) { this.mPrefix = mPrefix; }

    public void setmSuffix(String mSuffix) { this.mSuffix = mSuffix; }

    public void setmPlaceholder(String mPlaceholder) { this.mPlaceholder = mPlaceholder; }

    public void setmMatchAllWords(boolean mMatchAllWords) { this.mMatchAllWords = mMatchAllWords; }

    public void setmCaseSensitive(boolean mCaseSensitive) { this.mCaseSensitive = mCaseSensitive; }

    public String getTrueValue() {
        return mTrueValue;
    }

    public void setTrueValue(String mTrueValue) {
        this.mTrueValue = mTrueValue;
    }

    /**
     * Defaults to false until setEnabled is called.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ArrayList<FilterOption> getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(ArrayList<FilterOption> filterOptions) {
        this.filterOptions = filterOptions;
    }
}
