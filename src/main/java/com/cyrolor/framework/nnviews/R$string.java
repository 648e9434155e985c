package com.cyrolor.framework.nnviews;

/**
 * These are string resource IDs, and the text is resolved per locale.
 */
public final class R$string {
    public static final int app_name = 2131624029;
    public static final int clear_cache = 2131624084;
    public static final int current_environment = 2131624144;
    public static final int status_bar_notification_info_overflow = 2131624438;
}
