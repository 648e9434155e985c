/*
 * Base for the objects that filters run over. Jackson passes each JSON property that has no
 * matching member to handleUnknown, which stores its String.valueOf text, so a JSON null is stored
 * as "null". getOrphanValue returns "" for absent keys.
 */
package com.cyrolor.framework.nnfilters.filters.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.HashMap;

public class BaseFilterable implements Serializable {
    private static final long serialVersionUID = 5L;

    private HashMap<String, String> orphanValues = new HashMap<>();

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        orphanValues.put(key, String.valueOf(value));
    }

    public String getOrphanValue(String key) {
        return orphanValues.get(key) != null ? orphanValues.get(key) : "";
    }

    public void setOrphanValue(String key, String value) {
        orphanValues.put(key, value);
    }
}
