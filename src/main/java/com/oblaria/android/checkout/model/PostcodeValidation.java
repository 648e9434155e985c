/*
 * Turns server-supplied postcode regex templates into usable patterns by substituting the
 * character sets listed in validCharacters. The rules come back in the same order as regex, and an
 * empty regex list gives an empty result.
 */
package com.oblaria.android.checkout.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostcodeValidation {

    @JsonProperty("validCharacters")
    private List<String> validCharacters = new ArrayList<>();

    @JsonProperty("regex")
    private List<String> regex = new ArrayList<>();

    // Substitutes the {ALPHAn} placeholders in each regex with the n-th valid character set
    public List<String> getRules() {
        // Example: validCharacters ["A-Z"] maps {ALPHA1} to "A-Z", so the rule "[{ALPHA1}]\d"
        // becomes "[A-Z]\d".
        Map<String, String> replacements = new HashMap<>();
        List<String> rules = new ArrayList<>();

        for (int i = 0; i < validCharacters.size(); i++) {
            // Locale.ROOT keeps the digits ASCII whatever the device locale is.
            replacements.put(String.format(Locale.ROOT, "{ALPHA%d}", i + 1), validCharacters.get(i));
        }

        for (String rule : regex) {
            for (Map.Entry<String, String> replacement : replacements.entrySet()) {
                // String.replace works literally, so the braces need no escaping and every
                // occurrence is replaced.
                rule = rule.replace(replacement.getKey(), replacement.getValue());
            }

            rules.add(rule);
        }

        return rules;
    }
}
