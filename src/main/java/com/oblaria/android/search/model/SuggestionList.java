package com.oblaria.android.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A titled section of the search screen: product suggestions from the server, or the search
 * history. In the adapter the title is the section's header row and the suggestions follow it.
 */
public class SuggestionList {

    private String title;
    private ArrayList<Suggestion> suggestions = new ArrayList<Suggestion>();

    public SuggestionList() {
    }

    public SuggestionList(ArrayList<Suggestion> suggestions, String title) {
        this.suggestions = suggestions;
        this.title = title;
    }

    /**
     * History section: each stored term becomes a suggestion with a name and no product id, so a
     * tap searches the term again.
     */
    public SuggestionList(String title, ArrayList<String> terms) {
        this.title = title;
        for (String term : terms) {
            suggestions.add(new Suggestion(term));
        }
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Suggestion> getSuggestions() {
        return suggestions;
    }

    /** Replaces the shown suggestions with the given list itself, not a copy. */
    public void setSuggestionsFromFilterResults(ArrayList<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public int getSuggestionCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    /**
     * The suggestion shown at an adapter position, for a section whose header row sits at
     * headerPosition: the first suggestion is the row just after the header.
     */
    public Suggestion getSuggestion(int position, int headerPosition) {
        return suggestions.get(position - headerPosition - 1);
    }

    /** A product suggestion ("products" entry of the suggestion response) or a history term. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Suggestion {

        @JsonProperty("id")
        private String id;

        @JsonProperty("name")
        private String name;

        @JsonProperty("price")
        private double price;

        public Suggestion() {
        }

        Suggestion(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }
    }
}
