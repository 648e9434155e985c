/*
 * Maps the "suggestions" array of a JSON response and flattens it into one SuggestionList whose
 * header label comes from the "SearchProductHeaderLabel" setting.
 */
package com.oblaria.android.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiSuggestionResponse {
    @JsonProperty("suggestions")
    private ArrayList<ApiSuggestion> apiSuggestions = new ArrayList<ApiSuggestion>();

    public SuggestionList getSuggestionList() {
        final ArrayList<SuggestionList.Suggestion> suggestions = new ArrayList<SuggestionList.Suggestion>();

        // Keeps block order: blocks [[p1, p2], [p3]] give [p1, p2, p3]; no blocks give an empty
        // list.
        for (ApiSuggestion suggestionBlock : apiSuggestions) {
            suggestions.addAll(suggestionBlock.getProductSuggestions());
        }

        return new SuggestionList(suggestions,
                SettingsManager.getInstance().getString("SearchProductHeaderLabel"));
    }

}
