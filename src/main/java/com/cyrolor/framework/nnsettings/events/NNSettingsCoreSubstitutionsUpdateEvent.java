/*
 * Event holding a string-to-string substitution map; put, get and keySet delegate directly to that
 * map.
 */
package com.cyrolor.framework.nnsettings.events;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NNSettingsCoreSubstitutionsUpdateEvent {

    private Map<String, String> substitutions = new HashMap<>();

    public NNSettingsCoreSubstitutionsUpdateEvent() {

    }

    public NNSettingsCoreSubstitutionsUpdateEvent(Map<String, String> substitutions) {
        // Keeps the caller's map rather than a copy, so later puts write into it, and a null map
        // makes every later call throw NullPointerException.
        this.substitutions = substitutions;
    }

    public void put(String key, String value)  {
        substitutions.put(key, value);
    }
    public Set<String> keySet() {
        return substitutions.keySet();
    }
    public String get(String key){
        return substitutions.get(key);
    }
}
