package com.cyrolor.framework.nnhomescreens;

/**
 * These are color resource IDs, not ARGB values. Resolve them with Resources or ContextCompat
 * before passing them to paint or tint calls.
 */
public final class R$color {
	public static final int image_pressed = 2131099780;
	public static final int notification_action_color_filter = 2131099818;
	public static final int notification_icon_bg_color = 2131099819;
	public static final int notification_material_background_media_default_color = 2131099820;
	public static final int primary_text_default_material_dark = 2131099843;
	public static final int recommended_text = 2131099849;
	public static final int ripple_material_light = 2131099853;
	public static final int secondary_text_default_material_dark = 2131099857;
	public static final int secondary_text_default_material_light = 2131099858;
}
