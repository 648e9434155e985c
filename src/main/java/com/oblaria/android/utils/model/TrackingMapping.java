package com.oblaria.android.utils.model;

import java.util.Map;

/**
 * An analytics event as defined in a settings value, e.g.
 * {"category":"Basket","action":"Add","label":"{PRODUCT_NAME} ({PRODUCT_ID})"}.
 */
public class TrackingMapping {

    private String category;
    private String action;
    private String label;

    /**
     * Replaces each key (e.g. "{PRODUCT_ID}") found in the category, action and label with its
     * value as text. A null map changes nothing.
     */
    public void applySubstitutions(Map<String, Object> substitutions) {
        if (substitutions == null) {
            return;
        }
        for (Map.Entry<String, Object> substitution : substitutions.entrySet()) {
            String value = String.valueOf(substitution.getValue());
            category = replace(category, substitution.getKey(), value);
            action = replace(action, substitution.getKey(), value);
            label = replace(label, substitution.getKey(), value);
        }
    }

    private static String replace(String text, String key, String value) {
        return text == null ? null : text.replace(key, value);
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
