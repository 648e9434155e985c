package com.cyrolor.framework.nnviews;

/**
 * These are color resource IDs. They are passed to Android color lookups and are not colors
 * themselves.
 */
public final class R$color {
    public static final int notification_action_color_filter = 2131099818;
    public static final int notification_icon_bg_color = 2131099819;
    public static final int notification_material_background_media_default_color = 2131099820;
    public static final int primary_text_default_material_dark = 2131099843;
    public static final int ripple_material_light = 2131099853;
    public static final int secondary_text_default_material_dark = 2131099857;
    public static final int secondary_text_default_material_light = 2131099858;
}
