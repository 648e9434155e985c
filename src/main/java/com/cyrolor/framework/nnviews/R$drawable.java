package com.cyrolor.framework.nnviews;

/**
 * These are drawable resource IDs. Each must be resolved through the platform before it can be
 * drawn.
 */
public final class R$drawable {
    /**
     * circle is the only entry here outside the notification_* group.
     */
    public static final int circle = 2131230936;
    public static final int notification_action_background = 2131231258;
    public static final int notification_bg = 2131231259;
    public static final int notification_bg_low = 2131231260;
    public static final int notification_bg_low_normal = 2131231261;
    public static final int notification_bg_low_pressed = 2131231262;
    public static final int notification_bg_normal = 2131231263;
    public static final int notification_bg_normal_pressed = 2131231264;
    public static final int notification_icon_background = 2131231267;
    public static final int notification_template_icon_bg = 2131231271;
    public static final int notification_template_icon_low_bg = 2131231272;
    public static final int notification_tile_bg = 2131231273;
    public static final int notify_panel_notification_icon_bg = 2131231274;
}
