/*
 * Sets up a recent-suggestions content provider under its authority string, storing queries only.
 */
package com.oblaria.android.search;

import android.content.SearchRecentSuggestionsProvider;

public class SuggestionProvider extends SearchRecentSuggestionsProvider {
    public SuggestionProvider() {
        setupSuggestions("com.oblaria.android.search.SuggestionProvider", DATABASE_MODE_QUERIES);
    }
}
