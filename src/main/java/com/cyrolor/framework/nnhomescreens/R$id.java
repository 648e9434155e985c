package com.cyrolor.framework.nnhomescreens;

/**
 * These are view IDs for findViewById and layout XML. An ID only finds a view inside the hierarchy
 * that was actually inflated, and findViewById returns null when that layout lacks it.
 */
public final class R$id {
	public static final int action0 = 2131296282;
	public static final int action_container = 2131296294;
	public static final int action_divider = 2131296296;
	public static final int action_image = 2131296297;
	public static final int action_text = 2131296304;
	public static final int actions = 2131296305;
	public static final int async = 2131296365;
	public static final int banner_imageview = 2131296392;
	public static final int banner_progress = 2131296393;
	public static final int banner_viewpager = 2131296396;
	public static final int blocking = 2131296447;
	public static final int bottom = 2131296451;
	public static final int cancel_action = 2131296531;
	public static final int chronometer = 2131296642;
	public static final int end = 2131296875;
	public static final int end_padder = 2131296877;
	public static final int environments_clear_cache_button = 2131296881;
	public static final int environments_progress = 2131296882;
	public static final int environments_spinner = 2131296883;
	public static final int environments_title = 2131296884;
	public static final int environments_value = 2131296885;
	public static final int forever = 2131296996;
	public static final int homescreen_progress = 2131297064;
	public static final int homescreen_recyclerview = 2131297065;
	public static final int homescreen_root = 2131297066;
	public static final int homescreen_spinner_container = 2131297067;
	public static final int icon = 2131297072;
	public static final int icon_group = 2131297073;
	public static final int info = 2131297099;
	public static final int instagram_button = 2131297106;
	public static final int instagram_list = 2131297110;
	public static final int instagram_title = 2131297113;
	public static final int instagram_title_layout = 2131297114;
	public static final int italic = 2131297116;
	public static final int item_touch_helper_previous_elevation = 2131297119;
	public static final int left = 2131297150;
	public static final int line1 = 2131297178;
	public static final int line3 = 2131297179;
	public static final int match_current = 2131297207;
	public static final int match_tallest = 2131297208;
	public static final int match_tallest_adjacent = 2131297209;
	public static final int media_actions = 2131297212;
	/**
	 * R$layout also has a module_image, with a different number (2131427662 there, 2131297232
	 * here). A view lookup needs this constant, and inflation needs the layout one. Mixing them up
	 * either finds no view or inflates the wrong resource.
	 */
	public static final int module_image = 2131297232;
	/**
	 * R$layout also has a module_webview (2131427668 there, 2131297233 here). Take the one that
	 * matches the call.
	 */
	public static final int module_webview = 2131297233;
	public static final int none = 2131297276;
	public static final int normal = 2131297277;
	public static final int notification_background = 2131297279;
	public static final int notification_main_column = 2131297282;
	public static final int notification_main_column_container = 2131297283;
	public static final int right = 2131297653;
	public static final int right_icon = 2131297654;
	public static final int right_side = 2131297655;
	public static final int start = 2131297815;
	public static final int status_bar_latest_event_content = 2131297819;
	public static final int tag_transition_group = 2131297868;
	public static final int text = 2131297893;
	public static final int text2 = 2131297894;
	public static final int time = 2131297961;
	public static final int title = 2131297965;
	public static final int top = 2131297987;
}
