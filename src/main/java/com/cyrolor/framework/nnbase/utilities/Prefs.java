/*
 * Wraps the app's default SharedPreferences in static getters and setters. The preferences object
 * is fetched once on first use and cached, and every read and write goes through it. Each setter
 * opens its own editor and saves one change with apply(), which updates memory at once and writes
 * to disk in the background. Getters without a default fall back to fixed values.
 */
package com.cyrolor.framework.nnbase.utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrolor.framework.nnbase.NNApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Shared Preferences type class dealing with reading and writing primitives and defaults if no
 * value found.
 */
public class Prefs {
    /**
     * Filled lazily by getPreferences and then shared by all methods; it stays null until the
     * first call.
     */
    private static SharedPreferences prefs;

    public static SharedPreferences getPreferences() {
        // The first call needs NNApplication.getContext() to return a usable context; later calls
        // reuse the cached instance.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(NNApplication.getContext());
        }
        return prefs;
    }

    public static SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }

    // Careful, storing this as an int could cause error if it is changed to long or String!!
    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        // A missing key yields -1, so a stored -1 can't be told apart from no value; use contains
        // to check.
        return getInt(key, -1);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    @SuppressWarnings("unused")
    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static double getFloat(String key, float defaultValue) {
        // The stored float is widened to double on return, so 0.1f comes back as
        // 0.10000000149011612.
        return getPreferences().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static Set<String> getStringSet(String key) {
        // Each call builds a new empty set as the default, so a missing key returns an empty set
        // rather than null.
        return getStringSet(key, new HashSet<String>());
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValues) {
        return getPreferences().getStringSet(key, defaultValues);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    // Methods For Setting Preferences
    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        edit().putFloat(key, value).apply();
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> values) {
        edit().putStringSet(key, values).apply();
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static void remove(String key) {
        edit().remove(key).apply();
    }

    public static void clear() {
        // Removes every key in the default preferences file, including the NN_DEVICE_ID value that
        // NNUtils stores there.
        edit().clear().apply();
    }
}
