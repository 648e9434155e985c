package com.cyrolor.framework.nnhomescreens;

/**
 * These are drawable resource IDs for ContextCompat.getDrawable or setImageResource. Each name
 * here has its own number, so swapping a constant changes which image is loaded.
 */
public final class R$drawable {
	public static final int banner_image_selected = 2131230870;
	public static final int banner_image_selector = 2131230871;
	public static final int circle = 2131230936;
	public static final int module_border = 2131231251;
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
	public static final int recommended_button = 2131231305;
}
