/*
 * Keeps a most-recent-first list of search terms as a singleton and stores it with Java
 * serialization in a file named "searchhistory" in the app's files directory. Each read or write
 * path first calls loadHistoryFromDiskIfRequired, which fills the in-memory list from that file
 * whenever CollectionsUtils.isEmpty reports the list empty. addTerm moves a term to the front and
 * then calls saveHistoryToDisk, which trims the list to the limit and rewrites the file.
 * clearHistory deletes the file and replaces the list.
 */
package com.oblaria.android.search;

import android.util.Log;

import com.oblaria.android.MCApplication;
import com.oblaria.android.search.model.SuggestionList;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public enum SearchManager {
    INSTANCE;

    private static final String TAG = SearchManager.class.getSimpleName();

    /**
     * The limit comes from the "SearchMaxHistoryItems" setting, defaults to 20, and is read once
     * when the class initializes.
     */
    private static final int MAX_HISTORY_SIZE = SettingsManager.getInstance().getInteger(
            "SearchMaxHistoryItems", 20);

    /**
     * Stays null until the first load; getSearchHistory hands out this same list, so caller
     * changes end up in the next save.
     */
    private ArrayList<String> searchHistory = null;

    public final ArrayList<String> getSearchHistory() {
        loadHistoryFromDiskIfRequired();
        return searchHistory;
    }

    public final SuggestionList getSearchSuggestions() {
        loadHistoryFromDiskIfRequired();
        return new SuggestionList(
                SettingsManager.getInstance().getString("SearchHistoryHeaderLabel"),
                searchHistory);
    }

    public final void addTerm(final String term) {
        loadHistoryFromDiskIfRequired();

        // Removing an existing copy first keeps each term once: with [b, a], adding "a" gives [a,
        // b].
        if (searchHistory.contains(term)) {
            searchHistory.remove(term);
        }
        searchHistory.add(0, term);
        saveHistoryToDisk();
    }

    public final void clearHistory() {
        //Remove from disk then clear the in memory object
        final File file = new File(MCApplication.getContext().getFilesDir(), "searchhistory");
        if (file.exists()) {
            file.delete();
        }

        // The fresh list is empty, so the next access tries the deleted file again and falls back
        // to another empty list.
        searchHistory = new ArrayList<String>();
    }

    /**
     * Loads history from disk if not already loaded
     */
    public final void loadHistoryFromDiskIfRequired() {
        // An empty list counts as not loaded, so after clearHistory each call retries the read.
        if (CollectionsUtils.isEmpty(searchHistory)) {
            try (final FileInputStream inputStream = new FileInputStream(
                        new File(MCApplication.getContext().getFilesDir(),
                                "searchhistory"));
                 final ObjectInputStream objectInputStream = new ObjectInputStream(inputStream)) {
                searchHistory = (ArrayList<String>) objectInputStream.readObject();
                objectInputStream.close();
            } catch (Exception e) {
                // A missing file, a failed read or a wrong type all end with an empty list.
                Log.e(TAG, "Error reading history from disk", e);
                searchHistory = new ArrayList<String>();
            }
        }
    }

    /**
     * Saves the history to disk
     */
    public final void saveHistoryToDisk() {
        // With a limit of 20 and 23 entries, clearing subList(20, 23) drops the three oldest
        // entries at the end.
        if (searchHistory.size() > MAX_HISTORY_SIZE) {
            searchHistory.subList(MAX_HISTORY_SIZE, searchHistory.size()).clear();
        }

        try (final FileOutputStream outputStream = new FileOutputStream(
                    new File(MCApplication.getContext().getFilesDir(),
                            "searchhistory"));
             final ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
            // Goes through getSearchHistory, so an empty list triggers one more load attempt
            // before it is written.
            objectOutputStream.writeObject(getSearchHistory());
            objectOutputStream.close();
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to write history to disk", e);
        }
    }
}
