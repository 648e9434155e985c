package com.cyrolor.framework.nnbase.utilities;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks for the collections the app reads from its models.
 */
public final class CollectionsUtils {

    private CollectionsUtils() {}

    /** True when the collection is null or holds nothing. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when the map is null or holds nothing. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
