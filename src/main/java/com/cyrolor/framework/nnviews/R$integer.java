package com.cyrolor.framework.nnviews;

/**
 * These are integer resource IDs, not the integers themselves.
 */
public final class R$integer {
    public static final int cancel_button_image_alpha = 2131361799;
    public static final int status_bar_notification_info_maxnum = 2131361812;
}
