package com.cyrolor.framework.nnviews;

/**
 * These are dimension resource IDs. Their pixel sizes are resolved at runtime from the current
 * display metrics, not from these numbers.
 */
public final class R$dimen {
    /**
     * The compat_* IDs sit in one consecutive run with no gaps.
     */
    public static final int compat_button_inset_horizontal_material = 2131165294;
    public static final int compat_button_inset_vertical_material = 2131165295;
    public static final int compat_button_padding_horizontal_material = 2131165296;
    public static final int compat_button_padding_vertical_material = 2131165297;
    public static final int compat_control_corner_material = 2131165298;
    public static final int notification_action_icon_size = 2131165372;
    public static final int notification_action_text_size = 2131165373;
    public static final int notification_big_circle_margin = 2131165375;
    public static final int notification_content_margin_start = 2131165376;
    public static final int notification_large_icon_height = 2131165377;
    public static final int notification_large_icon_width = 2131165378;
    public static final int notification_main_column_padding_top = 2131165379;
    public static final int notification_media_narrow_margin = 2131165380;
    public static final int notification_right_icon_size = 2131165381;
    public static final int notification_right_side_padding_top = 2131165382;
    public static final int notification_small_icon_background_padding = 2131165383;
    public static final int notification_small_icon_size_as_large = 2131165384;
    public static final int notification_subtext_size = 2131165385;
    public static final int notification_top_pad = 2131165388;
    public static final int notification_top_pad_large_text = 2131165389;
}
