/*
 * Represents one option of a list filter, with its display name, key, match count and selection
 * flag, and defines when two options are equal and how they are ordered. Equality compares only
 * the option names, ignoring case, so key, count and selection play no part. compareTo first
 * applies a regex read from SettingsManager under "FilterOptionSortRegex" (by default a leading
 * run of digits and the rest) and orders by the number, then by the remainder. When that gives no
 * answer, names made only of digits come before all other names, and the rest compare by name
 * ignoring case.
 */
package com.cyrolor.framework.nnfilters.filters.model;

import android.text.TextUtils;

import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This model represents each filter option that will be shown in a list.
 * The option name is the name shown for the option,
 * The key will represent the backend key for that filters value and data.
 * The selected boolean will hold whether the option is currently selected or not.
 * The count will hold the amount of filterables that match this option.
 */
public class FilterOption implements Serializable, Comparable<FilterOption> {

    private String key;
    private String optionName;
    private int optionCount;

    private boolean selected;

    public FilterOption(String key, String optionName, int optionCount) {
        this.key = key;
        this.optionName = optionName;
        this.optionCount = optionCount;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public void incrementOptionCount() {
        this.optionCount += 1;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // "Red" and "red" are equal even when their keys or counts differ.
        return o instanceof FilterOption && this.getOptionName().equalsIgnoreCase(((FilterOption) o).getOptionName());
    }

    @Override
    public int compareTo(FilterOption o) {
        boolean validInt1 = isInteger(this.optionName);
        boolean validInt2 = isInteger(o.optionName);

        // The pattern is fetched and compiled on every comparison. With the default pattern, "10
        // kg" against "9 kg" yields 10 and 9 and returns 1, so "9 kg" sorts first although plain
        // string order would put it second.
        Pattern p = Pattern.compile(SettingsManager.getInstance().getString("FilterOptionSortRegex", "^([\\d]+)(.*)"));
        Matcher m = p.matcher(this.optionName);
        Matcher m2 = p.matcher(o.optionName);
        if(m.find() && m2.find()){
            try {

                // parseInt throws when a digit run exceeds the int range, and group(2) throws when
                // a configured regex has no second group; the catch then falls through to the
                // plain ordering below.
                int matched1Int = Integer.parseInt(m.group(1));
                int matched2Int = Integer.parseInt(m2.group(1));

                if(matched1Int > matched2Int) {
                    return 1;
                } else if(matched1Int < matched2Int) {
                    return -1;
                } else {
                    // Equal numbers fall back to the remainder: "2a" against "2B" compares "a"
                    // with "B" ignoring case and returns a negative value.
                    String firstMatch = (!TextUtils.isEmpty(m.group(2))) ? m.group(2) : "";
                    String secondMatch = (!TextUtils.isEmpty(m2.group(2))) ? m2.group(2) : "";
                    return firstMatch.compareToIgnoreCase(secondMatch);
                }

            } catch(Exception e) {
                //do nothing and sort normally
            }
        } else if (m.matches() && !m2.matches()) {
            // This branch is reached only when at least one find failed; a name that the pattern
            // matches in full sorts before one it does not match, e.g. "5 apples" before "pear".
            return -1;
        } else if (!m.matches() && m2.matches()) {
            return 1;
        }

        int ret;
        // Here "42" sorts before "abc", whatever their letters.
        if(validInt1 && !validInt2) {
            ret = -1;
        } else if (!validInt1 && validInt2) {
            ret = 1;
        } else if(this.optionName != null && o.optionName != null){
            ret = this.optionName.compareToIgnoreCase(o.optionName);
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Returns true only for non-empty strings whose characters are all decimal digits; a leading
     * '-' fails the digit check, so "-5" is false, and Character.digit also accepts non-ASCII
     * digits.
     */
    private boolean isInteger(String s) {
        if(s.isEmpty() || ((s.charAt(0) == '-') && (s.length() == 1))) {
            return false;
        }

        for(int i = 0;i < s.length(); i++) {
            if(Character.digit(s.charAt(i),10) < 0) {
                return false;
            }
        }

        return true;
    }
}
