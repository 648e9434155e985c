/*
 * Narrows a list of BaseFilterable items by the selections kept in a FiltersInterface delegate and
 * works out which filter criteria, options and ranges still apply. A FilterDefinition, given
 * directly or downloaded, drives calculateFilters, which starts one ProcessFilterCriterion task
 * per criterion; a shared AtomicInteger counts them, and the last task of the current run reports
 * the criteria to the FilterFragmentInterface. filterList rebuilds the working list from a clone
 * of the backup list. getMatchingResults and getMatchingResultsForRange filter while ignoring one
 * criterion, then count options or enable ranges off the main thread, and applyFilter hands the
 * filtered list to the delegate.
 */
package com.cyrolor.framework.nnfilters.filters;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnfilters.filters.interfaces.FilterFragmentInterface;
import com.cyrolor.framework.nnfilters.filters.interfaces.FilterListInterface;
import com.cyrolor.framework.nnfilters.filters.interfaces.FilterRangeInterface;
import com.cyrolor.framework.nnfilters.filters.interfaces.FiltersInterface;
import com.cyrolor.framework.nnfilters.filters.model.BaseFilterable;
import com.cyrolor.framework.nnfilters.filters.model.FilterCriterion;
import com.cyrolor.framework.nnfilters.filters.model.FilterDefinition;
import com.cyrolor.framework.nnfilters.filters.model.FilterOption;
import com.cyrolor.framework.nnfilters.filters.model.FilterRange;
import com.cyrolor.framework.nnfilters.filters.model.FilterSection;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FilterListManager {

    private static final String TAG = "FilterListManager";

    /**
     * Type tags compared with the getType() of criteria and selections; filterList matches any
     * other type as an exact list value.
     */
    public static final String SEARCH = "SEARCH";
    public static final String LIST = "LIST";
    public static final String RANGE = "RANGE";
    public static final String BOOLEAN = "BOOLEAN";

    public static final int SEARCH_ID = 1;
    public static final int LIST_ID = 2;
    public static final int RANGE_ID = 3;
    public static final int BOOLEAN_ID = 4;

    /**
     * Read once when the class is initialised; a setting of 0 falls back to 3600 * 1000 =
     * 3,600,000, which is passed to the request cache for the definition download.
     */
    private static final int CACHE_TIME = SettingsManager.getInstance().getInteger("FilterCacheTime") == 0 ? 3600 * 1000 : SettingsManager.getInstance().getInteger("FilterCacheTime");

    /**
     * Owns the selected-filter map; every selection method reads and writes that map through this
     * delegate, so it must be non-null before any of them is called.
     */
    FiltersInterface filtersDelegate;

    /**
     * Unfiltered source list; filterList, clearFilters and applyFilter start from a shallow clone
     * of it, so filtering never narrows it.
     */
    private ArrayList<BaseFilterable> filterableListBackUp;

    /**
     * Working list that filterList replaces with a new narrowed list on each call;
     * calculateFilters and the option counters read whichever list it holds at the time.
     */
    ArrayList<BaseFilterable> filterableList;
    FilterFragmentInterface filterFragmentCompleteDelegate;
    /**
     * Null until set by the constructor or the download response; calculateFilters does nothing
     * while it is null.
     */
    FilterDefinition filterDefinition;

    /**
     * Criteria in section order from the last calculateFilters run, handed to the fragment
     * callback once all their tasks finish.
     */
    List<FilterCriterion> filterCriterions;

    /**
     * Counter of outstanding ProcessFilterCriterion tasks; each calculateFilters call replaces it
     * with a new instance, so tasks from an earlier run can be told apart by identity.
     */
    AtomicInteger threadsRunning;

    /**
     * Set at the start of calculateFilters and used only for the timing logs.
     */
    long startTime;

    /**
     * Leaves every field null; the list getters then create empty lists on demand.
     */
    public FilterListManager() {

    }

    /**
     * Takes both lists from the delegate by reference and starts the asynchronous definition
     * download; criteria are calculated only after the response arrives. With a null delegate
     * nothing is set and no request is made. The casts throw ClassCastException if the delegate
     * returns a List that is not an ArrayList.
     */
    public FilterListManager(final String definitionJsonUrl, FilterFragmentInterface filterFragmentCallback, FiltersInterface filtersDelegate) {
        if (filtersDelegate != null) {
            this.filterableList = (ArrayList<BaseFilterable>) filtersDelegate.getFilterableList();
            this.filterableListBackUp = (ArrayList<BaseFilterable>) filtersDelegate.getFilterableListBackUp();
            this.filterFragmentCompleteDelegate = filterFragmentCallback;
            this.filtersDelegate = filtersDelegate;
            getFilterDefinitionFile(definitionJsonUrl);
        }
    }

    /**
     * Same as the URL constructor, but with the definition already at hand, so criteria
     * calculation starts at once.
     */
    public FilterListManager(FilterDefinition filterDefinition, FilterFragmentInterface filterFragmentCallback, FiltersInterface filtersDelegate) {
        if (filtersDelegate != null) {
            this.filterableList = (ArrayList<BaseFilterable>) filtersDelegate.getFilterableList();
            this.filterableListBackUp = (ArrayList<BaseFilterable>) filtersDelegate.getFilterableListBackUp();
            this.filterDefinition = filterDefinition;
            this.filterFragmentCompleteDelegate = filterFragmentCallback;
            this.filtersDelegate = filtersDelegate;
            calculateFilters();
        }
    }

    /**
     * Lazily replaces a null working list with an empty one, so callers can iterate it without a
     * null check.
     */
    public List<BaseFilterable> getFilterableList() {
        if (filterableList == null) {
            filterableList = new ArrayList<>();
        }

        return filterableList;
    }

    public ArrayList<BaseFilterable> getFilterableListBackUp() {
        if (filterableListBackUp == null) {
            filterableListBackUp = new ArrayList<>();
        }

        return filterableListBackUp;
    }

    /**
     * Replaces the reference only; filterableList keeps its current contents until the next
     * filterList or clearFilters call.
     */
    public void setFilterableListBackUp(ArrayList<BaseFilterable> filterableList) {
        this.filterableListBackUp = filterableList;
    }

    public LinkedHashMap<String, List<FilterSelected>> getSelectedFilters() {
        return filtersDelegate.getSelectedFilters();
    }

    /**
     * Returns the live list stored in the map when the key is present, so changes to it alter the
     * selection; a missing key yields a new empty list that is not stored.
     */
    public List<FilterSelected> getFiltersSelectedForKey(String key) {
        if (filtersDelegate.getSelectedFilters().containsKey(key)) {
            return filtersDelegate.getSelectedFilters().get(key);
        } else {
            return new ArrayList();
        }
    }


    /**
     * Groups selections by short key and ignores a name already present in the group, compared
     * without case. Example: with the group ["Red"], adding "red" matches at i = 0 and breaks
     * without adding; adding "Blue" fails at i = 0, which is also the last index, so it is
     * appended.
     */
    public void addSelectedFilter(FilterSelected filterSelected) {
        List<FilterSelected> selectedFilters;

        if (filtersDelegate.getSelectedFilters().containsKey(filterSelected.getShortKey())) {
            selectedFilters = filtersDelegate.getSelectedFilters().get(filterSelected.getShortKey());
        } else {
            selectedFilters = new ArrayList<>();
        }

        if (selectedFilters.size() > 0) {
            for (int i = 0; i < selectedFilters.size(); i++) {
                FilterSelected selected = selectedFilters.get(i);
                if (filterSelected.getName().equalsIgnoreCase(selected.getName())) {
                    break;
                } else if (i == selectedFilters.size() - 1) {
                    selectedFilters.add(filterSelected);
                    Log.d(TAG, "Adding selected filter: " + filterSelected.getKey() + " with value: " + filterSelected.getName());
                    break;
                }
            }
        } else {
            selectedFilters.add(filterSelected);
            Log.d(TAG, "Adding selected filter: " + filterSelected.getKey() + " with value: " + filterSelected.getName());
        }
        // Stores the list back so a new group created above becomes part of the map; for an
        // existing group this puts the same list again.
        filtersDelegate.getSelectedFilters().put(filterSelected.getShortKey(), selectedFilters);
    }

    /**
     * Checks only the group for the selection's short key, matching names without case.
     */
    public boolean isFilterAdded(FilterSelected filterSelected) {
        boolean added = false;

        if (filtersDelegate.getSelectedFilters().containsKey(filterSelected.getShortKey())) {
            List<FilterSelected> selectedFilters = filtersDelegate.getSelectedFilters().get(filterSelected.getShortKey());
            if (selectedFilters.size() > 0) {
                for (FilterSelected selectedFilter : selectedFilters) {
                    if (filterSelected.getName().equalsIgnoreCase(selectedFilter.getName())) {
                        added = true;
                        break;
                    }
                }
            }
        }
        return added;
    }

    /**
     * Removes only the first case-insensitive name match; an emptied group stays in the map, and
     * filterList skips empty groups.
     */
    public void removeFilterWithOption(FilterSelected filterSelected) {
        if (filtersDelegate.getSelectedFilters().containsKey(filterSelected.getShortKey())) {
            List<FilterSelected> selectedFilters = filtersDelegate.getSelectedFilters().get(filterSelected.getShortKey());
            Iterator<FilterSelected> iterator = selectedFilters.iterator();
            while (iterator.hasNext()) {
                FilterSelected selectedFilter = iterator.next();
                if (selectedFilter.getName().equalsIgnoreCase(filterSelected.getName())) {
                    iterator.remove();
                    Log.d(TAG, "Removing selected filter: " + selectedFilter.getKey() + " with value: " + selectedFilter.getName());
                    break;
                }
            }
        }
    }

    /**
     * Removes the whole group by its map key, which is the short key used when adding.
     */
    public void removeFiltersWithKey(String key) {
        if (filtersDelegate.getSelectedFilters().containsKey(key)) {
            filtersDelegate.getSelectedFilters().remove(key);
        }
    }

    /**
     * Resets the selection in the delegate, restores the working list from a clone of the backup,
     * and recalculates which criteria are enabled.
     */
    public void clearFilters() {
        filtersDelegate.resetSelectedFilters();
        filterableList = (ArrayList<BaseFilterable>) getFilterableListBackUp().clone();
        calculateFilters();
    }

    /**
     * The response and error listeners run later; on success the stored definition triggers init
     * and so calculateFilters, while on error the failure is only logged.
     */
    private void getFilterDefinitionFile(final String url) {
        NNRequest.init(FilterDefinition.class).url(url).listener(new Response.Listener<FilterDefinition>() {
            @Override
            public void onResponse(FilterDefinition filterDefinition) {
                FilterListManager.this.filterDefinition = filterDefinition;
                init();
            }
        }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error occurred downloading filter definition file from url " + url, error);
            }
        }).cache(CACHE_TIME).go();
    }

    final void init() {
        calculateFilters();
    }

    /*
     * Generate the filter master list from list of products passed via constructor
     */
    private void calculateFilters() {
        // A fresh counter per run; tasks started by an earlier run keep the old instance and so
        // cannot trigger the completion callback of this one.
        threadsRunning = new AtomicInteger(0);
        filterCriterions = new ArrayList<>();

        startTime = System.currentTimeMillis();

        if (filterDefinition != null && getFilterableList() != null) {
            for (FilterSection section : filterDefinition.getSectionList()) {
                for (FilterCriterion criterion : section.getFilterCriterions()) {
                    // Increment threads counter
                    threadsRunning.getAndIncrement();

                    // The counter is raised before the task is created, so the task captures this
                    // run's counter with the count already including itself. With no sections or
                    // criteria, no task starts and the completion callback is not called.
                    Log.d(TAG, "Processing filter criterion: " + criterion.getKey());

                    filterCriterions.add(criterion);

                    // Process filter on another thread
                    new ProcessFilterCriterion(criterion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        // The next part of the logic is in the ProcessFilterCriterion asynctask
    }

    /**
     * Rebuilds the working list from all selections except those whose key equals this criterion's
     * key, so the counted options reflect the other filters only. It then counts options in the
     * background and reports them on the main thread.
     */
    public void getMatchingResults(final FilterCriterion filterCriterion, final FilterListInterface filterListInterface) {

        filterList(false, filterCriterion.getKey());

        final AsyncTask<Void, Void, List<FilterOption>> task = new AsyncTask<Void, Void, List<FilterOption>>() {

            long startTime;

            @Override
            protected void onPreExecute() {
                startTime = System.currentTimeMillis();
            }

            @Override
            protected List<FilterOption> doInBackground(Void... params) {
                List<FilterOption> options = new ArrayList<>();

                // Each value is split by the criterion's multi separator, which String.split
                // treats as a regular expression; without a separator the whole value is one
                // option. Example with separator ",": items "Red,Blue" and "Red" give Red with
                // count 2 and Blue with count 1.
                for (BaseFilterable filterable : getFilterableList()) {
                    String key = filterable.getOrphanValue(filterCriterion.getKey());
                    String[] multiValues;

                    if (!TextUtils.isEmpty(filterCriterion.getMultiSeparator())) {
                        multiValues = key.split(filterCriterion.getMultiSeparator());
                    } else {
                        multiValues = new String[1];
                        multiValues[0] = key;
                    }

                    for (String multiValue : multiValues) {
                        // Empty parts are skipped, so "Red,,Blue" yields only Red and Blue.
                        if (!TextUtils.isEmpty(multiValue)) {
                            addOrIncrement(options, filterCriterion.getKey(), multiValue);
                        }
                    }
                }
                // Ordering follows FilterOption's natural ordering.
                Collections.sort(options);

                return options;
            }

            @Override
            protected void onPostExecute(List<FilterOption> result) {
                long endTime = System.currentTimeMillis();
                long calcTime = endTime - startTime;
                Log.d(TAG, "Calculating applicable options took " + calcTime + "ms");

                filterListInterface.onMatchingFilterResultsCalculated(result);
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Excludes selections on this criterion's key as getMatchingResults does, then re-evaluates
     * which of its ranges still contain at least one remaining item.
     */
    public void getMatchingResultsForRange(final FilterCriterion filterCriterion, final FilterRangeInterface filterRangeInterface) {
        filterList(false, filterCriterion.getKey());
        // Captured on the calling thread, so the background loop reads this filtered list even if
        // filterableList is replaced later.
        final List<BaseFilterable> rangeList = getFilterableList();

        final AsyncTask<Void, Void, ArrayList<FilterRange>> task = new AsyncTask<Void, Void, ArrayList<FilterRange>>() {

            @Override
            protected ArrayList<FilterRange> doInBackground(Void... params) {

                // A range is enabled when at least one item has a value with min <= value <= max.
                // For example, a value of 0 enables the range 0 to 50. Any type other than
                // RANGE returns its ranges unchanged.
                if (filterCriterion.getType().equals(FilterListManager.RANGE)) {
                    // Every range starts disabled, so ranges left enabled by an earlier call are
                    // cleared before the re-check.
                    for (FilterRange filterRange : filterCriterion.getRanges()) {
                        filterRange.setEnabled(false);
                    }

                    for (String key : filterCriterion.getKeys()) {
                        for (FilterRange filterRange : filterCriterion.getRanges()) {
                            for (BaseFilterable filterable : rangeList) {
                                // Once a range is enabled, the remaining items and any further
                                // keys are skipped for it.
                                if (!filterRange.isEnabled()) {
                                    // A value that does not parse as a float stays -1, so it only
                                    // enables a range whose min is -1 or lower.
                                    float filterableValue = -1;
                                    try {
                                        filterableValue = Float.parseFloat(filterable.getOrphanValue(key));
                                    } catch (NumberFormatException nfe) {
                                        // NOT VALID
                                    }
                                    if (filterableValue >= filterRange.getMin() && filterableValue <= filterRange.getMax()) {
                                        filterRange.setEnabled(true);
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    long endTime = System.currentTimeMillis();
                    long calcTime = (endTime - startTime);
                    Log.d(TAG, "Calculating applicable options for RANGE took " + calcTime + "ms");
                }
                // The ranges are changed in place on the criterion, and the same list is returned.
                return filterCriterion.getRanges();
            }

            @Override
            protected void onPostExecute(ArrayList<FilterRange> result) {
                super.onPostExecute(result);
                filterRangeInterface.onMatchingRangeResultsCalculated(result);
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Finds an existing option through indexOf with a probe option of count 0, so the match
     * depends on FilterOption.equals; a hit increments that option, otherwise a new option starts
     * at 1.
     */
    final void addOrIncrement(List<FilterOption> options, String key, String name) {
        int index = options.indexOf(new FilterOption(key, name, 0));
        if (index != -1) {
            options.get(index).incrementOptionCount();

        } else {
            options.add(new FilterOption(key, name, 1));
        }
    }

    /**
     * Keeps an item when, in every non-empty selection group, at least one selection matches it:
     * within a group matches are ORed, and across groups they are ANDed. excludeKey makes any
     * selection with that key pass every item, and shouldUpdateList recalculates the criteria
     * afterwards.
     */
    public void filterList(final boolean shouldUpdateList, final String excludeKey) {

        // Always starts from the full backup, so removing a selection widens the result on the
        // next call.
        filterableList = (ArrayList<BaseFilterable>) getFilterableListBackUp().clone();

        for (final List<FilterSelected> filterSelectedList : filtersDelegate.getSelectedFilters().values())
            if (filterSelectedList.size() > 0) {
                filterableList = (ArrayList<BaseFilterable>) filter(getFilterableList(), new IPredicate<BaseFilterable>() {
                    @Override
                    public boolean apply(BaseFilterable type) {
                        for (FilterSelected filterSelected : filterSelectedList) {

                            // Skip if excludeKey is sent through and equals the current key
                            if (!TextUtils.isEmpty(excludeKey) && filterSelected.getKey() != null && filterSelected.getKey().equalsIgnoreCase(excludeKey)) {
                                return true;
                            }

                            // Partial Match search for search suggestive terms
                            if (filterSelected.getType().equals(FilterListManager.SEARCH)) {

                                // SEARCH is a case-insensitive substring test over all of the
                                // selection's keys. Example: the name "red" matches an item whose
                                // value is "Dark Red".
                                for (String key : filterSelected.getKeys()) {
                                    String value = type.getOrphanValue(key);
                                    if (value.toLowerCase().contains(filterSelected.getName().toLowerCase())) {
                                        return true;
                                    }
                                }
                            } else if (filterSelected.getType().equals(FilterListManager.RANGE)) {
                                // RANGE keeps the item when any key's numeric value lies from min
                                // to max, both ends inclusive; unparsable values count as -1.
                                for (String key : filterSelected.getKeys()) {

                                    float filterableValue = -1;

                                    try {
                                        filterableValue = Float.parseFloat(type.getOrphanValue(key));
                                    } catch (NumberFormatException nfe) {
                                        // NOT VALID
                                    }
                                    if (filterableValue >= filterSelected.getMin() && filterableValue <= filterSelected.getMax()) {
                                        return true;
                                    }
                                }
                            } else {
                                // Other types need one part of the separator-split value to equal
                                // the name without case. Example with separator ",": "Red" matches
                                // "Blue,red" but not "Dark Red".
                                String key = type.getOrphanValue(filterSelected.getKey());
                                String[] multiValues;

                                if (!TextUtils.isEmpty(filterSelected.getMultiSeparator())) {
                                    multiValues = key.split(filterSelected.getMultiSeparator());
                                } else {
                                    multiValues = new String[1];
                                    multiValues[0] = key;
                                }

                                for (String multiValue : multiValues) {
                                    if (!TextUtils.isEmpty(multiValue) && multiValue.equalsIgnoreCase(filterSelected.getName())) {
                                        return true;
                                    }
                                }
                            }
                        }
                        // No selection in this group matched, so the item is dropped.
                        return false;
                    }
                });
            }

        Log.d(TAG, "Filtered list size: " + getFilterableList().size());

        if (shouldUpdateList) {
            calculateFilters();
        }


        // When nothing is left and some group holds a SEARCH selection, that whole group is
        // dropped, the list is refiltered with criteria recalculated, and a toast is shown. The
        // recursion ends because each pass that finds a search group removes it, and with no
        // search groups left nothing more is removed.
        if (getFilterableList().size() == 0) {
            for (Map.Entry<String, List<FilterSelected>> entry : getSelectedFilters().entrySet()) {
                String key = entry.getKey();
                List<FilterSelected> filterSelected = entry.getValue();

                boolean isSearch = false;
                for (FilterSelected selectedFilter : filterSelected) {
                    if (selectedFilter.getType().equals(FilterListManager.SEARCH)) {
                        isSearch = true;
                        break;
                    }
                }

                if (isSearch) {
                    removeFiltersWithKey(key);

                    // Refilter
                    filterList(true, null);

                    Toast.makeText(NNApplication.getContext(), "No results found for search, please try again.", Toast.LENGTH_SHORT).show();
                    // Returning right away stops the iteration over the LinkedHashMap after
                    // removeFiltersWithKey changed it, which would otherwise throw
                    // ConcurrentModificationException; the recursive call rechecks the refiltered
                    // list itself.
                    return;
                }
            }

        }
    }

    /**
     * Filtering runs in onPreExecute on the calling thread, the background step is empty, and
     * onPostExecute delivers the result on the main thread. Criteria are not recalculated here.
     */
    public void applyFilter() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {


            @Override
            protected void onPreExecute() {
                filterList(false, null);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // An empty result is replaced by the full backup list, so the delegate never
                // receives an empty filtered list from this method.
                filtersDelegate.applyFilters((ArrayList<BaseFilterable>) (getFilterableList().size() == 0 ? getFilterableListBackUp() : getFilterableList()));
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns a new ArrayList with the accepted elements in their original order; callers cast the
     * result to ArrayList, which holds because of this concrete type.
     */
    public static <T> Collection<T> filter(Collection<T> aTarget, IPredicate<T> aPredicate) {
        List<T> result = new ArrayList<T>();
        for (T element : aTarget) {
            if (aPredicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public interface IPredicate<T> { boolean apply(T type); }

    /**
     * Decides whether one criterion still applies to the current working list, and counts itself
     * off the run's shared counter when done.
     */
    class ProcessFilterCriterion extends AsyncTask<Void, Void, FilterCriterion> {
        FilterCriterion filterCriterion;
        /**
         * Bound when the task is constructed, so it keeps the counter of the calculateFilters run
         * that created it.
         */
        final AtomicInteger runThreads = threadsRunning;

        ProcessFilterCriterion(FilterCriterion filterCriterion) {
            this.filterCriterion = filterCriterion;
        }

        @Override
        protected FilterCriterion doInBackground(Void... params) {
            // Sets enabled when some item has a value inside any range (bounds inclusive) or a
            // non-empty value for the key, and clears it otherwise.
            Collection<BaseFilterable> matchingList = FilterListManager.filter(getFilterableList(), new IPredicate<BaseFilterable>() {
                @Override
                public boolean apply(BaseFilterable type) {
                    if (filterCriterion.getType().equals(FilterListManager.RANGE)) {
                        for (String key : filterCriterion.getKeys()) {
                            for (FilterRange filterRange : filterCriterion.getRanges()) {
                                float filterableValue = -1;

                                try {
                                    filterableValue = Float.parseFloat(type.getOrphanValue(key));
                                } catch (NumberFormatException nfe) {
                                    // NOT VALID
                                }
                                if (filterableValue >= filterRange.getMin() && filterableValue <= filterRange.getMax()) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                    return !TextUtils.isEmpty(type.getOrphanValue(filterCriterion.getKey()));
                }
            });

            // The criterion object from the definition is changed in place, so the list handed to
            // the fragment holds the updated flags.
            filterCriterion.setEnabled(matchingList.size() > 0);

            return filterCriterion;
        }

        @Override
        protected void onPostExecute(FilterCriterion filterCriterion) {
            super.onPostExecute(filterCriterion);

            // Reduce thread count
            runThreads.getAndDecrement();

            Log.d(ProcessFilterCriterion.class.getSimpleName(), filterCriterion.getKey() + " matching results: " + (filterCriterion.getFilterOptions() == null ? 0 : filterCriterion.getFilterOptions().size()));

            // Only the last task of the current run reports: the count must reach zero, and the
            // captured counter must be the one calculateFilters created most recently. Example: a
            // run starts three tasks, then clearFilters starts a new run; when the old three
            // finish, their counter hits zero but is no longer threadsRunning, so they stay
            // silent.
            if (runThreads.get() == 0 && runThreads == threadsRunning) {

                long endTime = System.currentTimeMillis();
                long calcTime = (endTime - startTime);
                Log.d(FilterListManager.class.getSimpleName(), "Calculating filters took " + calcTime + "ms");

                // Passes the full criteria list from this run, whether each criterion is enabled
                // or not.
                filterFragmentCompleteDelegate.onCalculateFiltersComplete(filterCriterions);

                Log.d("FilterListManager", "Finished processing! Product List count: " + getFilterableList().size());
            }
        }
    }
}
