package com.cyrolor.framework.nnhomescreens;

/**
 * These are layout IDs for LayoutInflater.inflate or setContentView. module_image and
 * module_webview share their names with entries in R$id but have different numbers. Passing a
 * layout ID to findViewById finds nothing, and inflating with a view ID fails. So always pick the
 * class that matches the call.
 */
public final class R$layout {
	public static final int activity_environments = 2131427375;
	public static final int environment_drop_down_layout = 2131427507;
	public static final int fragment_homescreen = 2131427553;
	public static final int fragment_modular_homescreen = 2131427557;
	public static final int fragment_viewpagerbanner = 2131427591;
	public static final int hm_banner_image = 2131427596;
	public static final int item_circle_image = 2131427614;
	public static final int item_page_indicators_preview = 2131427622;
	public static final int module_banner_image = 2131427660;
	public static final int module_banners = 2131427661;
	public static final int module_image = 2131427662;
	public static final int module_instagram = 2131427663;
	public static final int module_loader = 2131427664;
	public static final int module_webview = 2131427668;
	public static final int notification_action = 2131427676;
	public static final int notification_action_tombstone = 2131427677;
	public static final int notification_media_action = 2131427678;
	public static final int notification_media_cancel_action = 2131427679;
	public static final int notification_template_big_media = 2131427680;
	public static final int notification_template_big_media_custom = 2131427681;
	public static final int notification_template_big_media_narrow = 2131427682;
	public static final int notification_template_big_media_narrow_custom = 2131427683;
	public static final int notification_template_custom_big = 2131427684;
	public static final int notification_template_icon_group = 2131427685;
	public static final int notification_template_lines_media = 2131427686;
	public static final int notification_template_media = 2131427687;
	public static final int notification_template_media_custom = 2131427688;
	public static final int notification_template_part_chronometer = 2131427689;
	public static final int notification_template_part_time = 2131427690;
}
