/*
 * Static shortcuts for reading typed settings: each method fetches the lazily created
 * SettingsManager singleton and forwards its arguments to the matching getter, adding its own
 * default where the caller gives none. The first call to any of them creates that manager, which
 * posts a SettingsInitialisedEvent. The defaults are "" for text, -1 for numbers and colour ints,
 * and false for booleans.
 */
package com.cyrolor.framework.nnsettings.settings;

import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.util.Map;

/**
 * This class provides shortcuts for the getters in SettingsManager
 */
public class NNSettings{

    /**
     * A missing key yields "", but a value that is found still has the core substitutions such as
     * {VERSION} replaced.
     */
    public static String string(String key){
        return string(key, "");
    }
    public static String string(String key, String defaultValue){
        return SettingsManager.getInstance().getString(key, defaultValue);
    }
    /**
     * Caller substitutions are applied first, then the manager's core map, so a caller key like
     * "{LANG}" overrides the core value. Null keys are skipped, and null values become "".
     */
    public static String string(String key, String defaultValue, Map<String, String> substitutions){
        return SettingsManager.getInstance().getString(key, defaultValue, substitutions);
    }
    /**
     * With encoding on, each replacement value is URL-encoded as UTF-8, so "a/{ID}" with {ID}="x
     * y" becomes "a/x+y".
     */
    public static String string(String key, String defaultValue, Map<String, String> substitutions, boolean encodeSubstitutions){
        return SettingsManager.getInstance().getString(key, defaultValue, substitutions, encodeSubstitutions);
    }


    public static String colour(String key){
        return colour(key, "");
    }
    public static String colour(String key, String defaultValue){
        return SettingsManager.getInstance().getColour(key, defaultValue);
    }

    /**
     * The manager prepends "#" before parsing, so a setting stored as "FF0000" gives opaque red.
     * The default is used when parsing throws NumberFormatException.
     */
    public static int colourInt(String key){ return colourInt(key, -1); }
    public static int colourInt(String key, int defaultValue){ return SettingsManager.getInstance().getColourInt(key, defaultValue); }

    public static String url(String key){
        return url(key, "");
    }
    public static String url(String key, String defaultValue){
        return SettingsManager.getInstance().getUrl(key, defaultValue);
    }
    public static String url(String key, String defaultValue, Map<String, String> substitutions){
        return SettingsManager.getInstance().getUrl(key, defaultValue, substitutions);
    }
    public static String url(String key, String defaultValue, Map<String, String> substitutions, boolean encodeSubstitutions){
        return SettingsManager.getInstance().getUrl(key, defaultValue, substitutions, encodeSubstitutions);
    }

    public static int integer(String key){
        return integer(key, -1);
    }
    public static int integer(String key, int defaultValue){
        return SettingsManager.getInstance().getInteger(key, defaultValue);
    }

    /**
     * The int -1 widens to -1.0f.
     */
    public static float floatNumber(String key){
        return floatNumber(key, -1);
    }
    public static float floatNumber(String key, float defaultValue){
        return SettingsManager.getInstance().getFloat(key, defaultValue);
    }

    public static boolean bool(String key){
        return bool(key, false);
    }
    public static boolean bool(String key, boolean defaultValue){
        return SettingsManager.getInstance().getBoolean(key, defaultValue);
    }

    /**
     * Reads the key as a string setting, with core substitutions applied, and hands that text to
     * Mapper.object to build an instance of cls.
     */
    public static <T>T object(String key, Class<T> cls){
        return Mapper.object(SettingsManager.getInstance().getString(key),cls);
    }
    public static <T>T object(String key, String defaultValue, Class<T> cls){
        return Mapper.object(SettingsManager.getInstance().getString(key, defaultValue), cls);
    }

}
