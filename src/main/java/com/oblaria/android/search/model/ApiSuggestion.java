/*
 * Jackson-bound block of a suggestion response: its "products" array becomes a suggestion list,
 * unknown fields are ignored, and the list stays empty when absent.
 */
package com.oblaria.android.search.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
class ApiSuggestion {

    @JsonProperty("products")
    private ArrayList<SuggestionList.Suggestion> productSuggestions = new ArrayList<SuggestionList.Suggestion>();

    public ApiSuggestion() {
    }

    ArrayList<SuggestionList.Suggestion> getProductSuggestions() {
        return productSuggestions;
    }

}
