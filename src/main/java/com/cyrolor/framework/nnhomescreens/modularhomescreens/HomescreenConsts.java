/*
 * Shared constants for the modular home screen: setting keys, the grid span, module type names and
 * a tracking type.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens;

public class HomescreenConsts {
    public static final String HOMESCREEN_LAYOUT_URL_KEY = "HomescreenLayoutUrl";
    public static final String BASE_URL_KEY = "HomescreenBaseUrl";
    public static final String LAYOUT_CACHE_TIME_KEY = "HomescreenLayoutCacheTime";

    /**
     * Width of a full row in grid units. Span sizes are capped at this value, and row margins are
     * computed from it.
     */
    public static final int HOMESCREEN_MAX_GRID_SPAN = 200;

    /**
     * ModularHomescreenAdapter matches module type strings against these values to pick a view
     * class. Any other value gets a spacing view.
     */
    public static interface Type {
        static final String IMAGE = "image";
        static final String SPACING = "spacing";
        static final String WEBVIEW = "webview";
        static final String BANNERS = "banners";
        static final String SCROLL = "scroll";
    }

    public static final String HOME_SCREEN_MODULE_ACTION_TRACKING_TYPE = "HomeScreenModuleAction";



}
