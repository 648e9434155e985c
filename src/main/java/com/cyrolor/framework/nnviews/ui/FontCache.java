/*
 * Loads typefaces from the app's assets by file name and keeps each one in a process-wide table,
 * so later requests for the same name reuse the first loaded instance.
 */
package com.cyrolor.framework.nnviews.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                // A failed load caches nothing, so the next request tries again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }

}
