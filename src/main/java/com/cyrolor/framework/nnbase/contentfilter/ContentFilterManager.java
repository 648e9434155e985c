package com.cyrolor.framework.nnbase.contentfilter;

import android.text.TextUtils;

import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * ************************* ContentFilterManager *************************
 * A singleton class that maintains and applies filters to filterable content.
 */
public class ContentFilterManager {

    private static final String TAG = ContentFilterManager.class.getSimpleName();

    private static ContentFilterManager instance;

    private Map<String, Object> filters = new HashMap<>();

    /**
     * Created on the first call. Later calls return the same instance and the same filters.
     */
    public static ContentFilterManager getInstance() {
        if (instance == null) {
            instance = new ContentFilterManager();
        }

        return instance;
    }

    /**
     * Adds a filter with the given key and values
     */
    private void addFilter(String key, Object values) {
        // Adding a key again replaces its earlier value. values must not be null, because its
        // toString() is called next. Every add posts FiltersUpdatedEvent so subscribers can filter
        // again.
        filters.put(key, values);
        String.format("Content filter added: %s", values.toString());

        // Send out event bus update
        EventBus.getDefault().post(new FiltersUpdatedEvent());

    }

    public void addFilter(String key, String value) {
        addFilter(key, (Object)value);
    }


    public void addFilter(String key, List<String> values) {
        addFilter(key, (Object)values);
    }


    /**
     * Filters out content that should NOT be shown according to the filters that have been set, and the filters
     * on the content objects themselves.
     * @param content
     * @param <Z>
     */
    public <Z extends FilterableContent> List<Z> filterContent(List<Z> content) {
        // Always returns a new list and never changes the input. A null or empty input gives an
        // empty list.
        List<Z> filteredContent;

        if (CollectionsUtils.isEmpty(content)) {
            filteredContent = new ArrayList<>();
        } else {
            filteredContent = new ArrayList<>();
            long currentTime;
            long startTime;
            long endTime;

            long then = System.currentTimeMillis();

            // Start and end times are compared in whole seconds since the epoch.
            currentTime = TimeUnit.MILLISECONDS.toSeconds(then);

            for (Z item : content) {
                Map<String, Object> filtersToTest = item.getFilterMap();
                // When the item's map has a "filters" entry, only that nested map is tested. The
                // entry must be a Map, or the cast throws.
                if (filtersToTest.containsKey("filters")) {
                    filtersToTest = (Map<String, Object>) filtersToTest.get("filters");
                }
                // Don't include if we don't meet the future/past requirement
                startTime = 0;
                endTime = 0;

                // Both capitalisations are accepted. The capitalised key wins when both are
                // present.
                if (filtersToTest.containsKey("StartTime")
                        || filtersToTest.containsKey("EndTime")
                        || filtersToTest.containsKey("startTime")
                        || filtersToTest.containsKey("endTime")) {

                    String startTimeString;
                    String endTimeString;

                    // Read the start and end times as strings, whatever JSON type they were stored as

                    if (filtersToTest.containsKey("StartTime")) {
                        // A missing key gives the text "null". That fails isDigitsOnly, so the
                        // bound stays 0, which means no bound.
                        startTimeString = String.valueOf(filtersToTest.get("StartTime"));
                    } else {
                        startTimeString = String.valueOf(filtersToTest.get("startTime"));
                    }

                    if (filtersToTest.containsKey("EndTime")) {
                        endTimeString = String.valueOf(filtersToTest.get("EndTime"));
                    } else {
                        endTimeString = String.valueOf(filtersToTest.get("endTime"));
                    }

                    // Only plain non-negative integers count. Values such as "1.5E9" or "-5" are
                    // ignored. More than 19 digits makes Long.valueOf throw NumberFormatException.
                    if (!TextUtils.isEmpty(startTimeString) && TextUtils.isDigitsOnly(startTimeString)) {
                        startTime = Long.valueOf(startTimeString);
                    }

                    if (!TextUtils.isEmpty(endTimeString) && TextUtils.isDigitsOnly(endTimeString)) {
                        endTime = Long.valueOf(endTimeString);
                    }

                    // Example: with currentTime 1000, a start of 1200 or an end of 900 drops the
                    // item. A start or end equal to 1000 keeps it.
                    if (startTime > 0 && startTime > currentTime) {
                        continue;
                    }

                    if (endTime > 0 && endTime < currentTime) {
                        continue;
                    }
                }
                // Assume we'll include the item at the end of the loop
                boolean shouldInclude = true;

                // Every set filter must match (AND). A filter key the item lacks is ignored, so an
                // item with none of the keys is kept. Type pairs not tested below, such as
                // numbers, count as a match.
                for (Map.Entry<String, Object> filter : filters.entrySet()) {
                    if (filtersToTest.containsKey(filter.getKey())) {
                        Object filterValues = filter.getValue();
                        Object filterableContentValue = filtersToTest.get(filter.getKey());

                        // Test for strings
                        if (filterValues instanceof String && filterableContentValue instanceof String) {
                            if (!filterValues.equals(filterableContentValue)) {
                                shouldInclude = false;
                                break;
                            }
                            // Test for lists
                        } else if (filterValues instanceof List && filterableContentValue instanceof String) {
                            if (!((List) filterValues).contains(filterableContentValue)) {
                                shouldInclude = false;
                                break;
                            }
                            // Test for string and lists
                        } else if (filterValues instanceof String && filterableContentValue instanceof List) {
                            if (!((List) filterableContentValue).contains(filterValues)) {
                                shouldInclude = false;
                                break;
                            }
                            // Test for both list
                        } else if (filterValues instanceof List && filterableContentValue instanceof List) {
                            List<Object> smallerList;
                            List<Object> largerList;
                            boolean found = false;

                            // The smaller list is iterated and contains() is run on the larger
                            // one. When sizes are equal, the item's list is iterated.
                            if (((List<Object>) filterValues).size() < ((List<Object>) filterableContentValue).size()) {
                                smallerList = (List<Object>) filterValues;
                                largerList = (List<Object>) filterableContentValue;
                            } else {
                                smallerList = (List<Object>) filterableContentValue;
                                largerList = (List<Object>) filterValues;
                            }

                            for (Object item01 : smallerList) {
                                if (largerList.contains(item01)) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                shouldInclude = false;
                                break;
                            }
                        }
                    }
                }


                if (shouldInclude) {
                    filteredContent.add(item);
                }
            }

        }


        return filteredContent;
    }

    /**
     * ************************* FiltersUpdatedEvent *************************
     * Event that's set to subscribers when filters get updated. You can subscribe to this event with:
     *
     * @Subscribe(threadMode = ThreadMode.MAIN)
     * public void filtersUpdatedEvent(FiltersUpdatedEvent e) {
     * // Do something
     * }
     * Also, don't forget to register and unregister as a subscriber to the EventBus:
     * EventBus.getDefault().register(CLASSINSTANCE);
     * EventBus.getDefault().unregister(CLASSINSTANCE);
     */
    public static class FiltersUpdatedEvent {
    }
}
