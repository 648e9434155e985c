package com.cyrolor.framework.nnhomescreens;

public final class R {
	/**
	 * Attribute IDs that R.styleable arrays list by value. For example, keylines (2130968842) is
	 * element 0 of R.styleable.CoordinatorLayout. These are static final ints, so javac copies them
	 * into every class that reads them. A changed ID only takes effect once those classes are
	 * recompiled.
	 */
	public static final class attr {
		public static final int coordinatorLayoutStyle = 2130968715;
		public static final int displayIndicators = 2130968724;
		public static final int enable_shadow = 2130968741;
		public static final int fastScrollEnabled = 2130968759;
		public static final int fastScrollHorizontalThumbDrawable = 2130968760;
		public static final int fastScrollHorizontalTrackDrawable = 2130968761;
		public static final int fastScrollVerticalThumbDrawable = 2130968762;
		public static final int fastScrollVerticalTrackDrawable = 2130968763;
		public static final int fill_color = 2130968766;
		public static final int fit = 2130968767;
		public static final int font = 2130968769;
		public static final int fontProviderAuthority = 2130968771;
		public static final int fontProviderCerts = 2130968772;
		public static final int fontProviderFetchStrategy = 2130968773;
		public static final int fontProviderFetchTimeout = 2130968774;
		public static final int fontProviderPackage = 2130968775;
		public static final int fontProviderQuery = 2130968776;
		public static final int fontStyle = 2130968777;
		public static final int fontWeight = 2130968779;
		/**
		 * This one ID serves two styleables: NNViewPager at index 1 and SimpleImageView at index 0.
		 * Both read the same XML attribute name, so a value set for one view type means the same thing
		 * on the other.
		 */
		public static final int forceSquared = 2130968786;
		public static final int foreground = 2130968787;
		/**
		 * The indicator* attributes (no "s") belong only to NNViewPager. The indicators_* attributes
		 * at 40 onward belong only to NNPagerIndicators. Setting one family has no effect on the view
		 * that reads the other.
		 */
		public static final int indicatorDefaultColor = 2130968812;
		public static final int indicatorGravity = 2130968813;
		public static final int indicatorRadius = 2130968814;
		public static final int indicatorSelectedColor = 2130968815;
		public static final int indicatorSpacing = 2130968816;
		public static final int indicatorStrokeColor = 2130968817;
		public static final int indicatorStrokeWidth = 2130968818;
		public static final int indicatorXOffSet = 2130968819;
		public static final int indicatorYOffSet = 2130968820;
		public static final int indicators_alpha = 2130968821;
		public static final int indicators_fill_color = 2130968822;
		public static final int indicators_indicator_shadow_enabled = 2130968823;
		public static final int indicators_radius = 2130968824;
		public static final int indicators_selected_alpha = 2130968825;
		public static final int indicators_selected_elevation = 2130968826;
		public static final int indicators_selected_fill_color = 2130968827;
		public static final int indicators_selected_radius_increase_percentage = 2130968828;
		public static final int indicators_selected_stroke_color = 2130968829;
		public static final int indicators_spacing = 2130968830;
		public static final int indicators_stroke_color = 2130968831;
		public static final int indicators_stroke_width = 2130968832;
		public static final int keylines = 2130968842;
		public static final int layoutManager = 2130968848;
		public static final int layout_anchor = 2130968849;
		public static final int layout_anchorGravity = 2130968850;
		public static final int layout_behavior = 2130968851;
		public static final int layout_dodgeInsetEdges = 2130968854;
		public static final int layout_insetEdge = 2130968855;
		public static final int layout_keyline = 2130968856;
		public static final int nnfont = 2130968891;
		public static final int radius = 2130968920;
		public static final int reverseLayout = 2130968926;
		public static final int scaleType = 2130968928;
		public static final int selectedIndicatorIncreasePercentage = 2130968941;
		public static final int showIndicators = 2130968944;
		public static final int spanCount = 2130968953;
		public static final int stackFromEnd = 2130968959;
		public static final int statusBarBackground = 2130968963;
		public static final int stroke_color = 2130968967;
		public static final int stroke_width = 2130968968;
	}

	/**
	 * This is an ID for a boolean resource, not the boolean itself.
	 */
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2131034112;
	}

	/**
	 * These are color resource IDs, not ARGB values. Resolve them with Resources or ContextCompat
	 * before passing them to paint or tint calls.
	 */
	public static final class color {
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

	/**
	 * These are dimension resource IDs. The number is not a size in pixels. Resolve it with
	 * Resources.getDimensionPixelSize or getDimension so the result matches the current screen
	 * density. Any arithmetic done directly on these constants gives a meaningless result. Like every
	 * field in these classes, the values are compile-time constants.
	 */
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131165294;
		public static final int compat_button_inset_vertical_material = 2131165295;
		public static final int compat_button_padding_horizontal_material = 2131165296;
		public static final int compat_button_padding_vertical_material = 2131165297;
		public static final int compat_control_corner_material = 2131165298;
		public static final int fastscroll_default_thickness = 2131165353;
		public static final int fastscroll_margin = 2131165354;
		public static final int fastscroll_minimum_range = 2131165355;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165369;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131165370;
		public static final int item_touch_helper_swipe_escape_velocity = 2131165371;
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

	/**
	 * These are drawable resource IDs for ContextCompat.getDrawable or setImageResource. Each name
	 * here has its own number, so swapping a constant changes which image is loaded.
	 */
	public static final class drawable {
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

	/**
	 * These are view IDs for findViewById and layout XML. An ID only finds a view inside the hierarchy
	 * that was actually inflated, and findViewById returns null when that layout lacks it.
	 */
	public static final class id {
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
		 * R.layout also has a module_image, with a different number (2131427662 there, 2131297232
		 * here). A view lookup needs this constant, and inflation needs the layout one. Mixing them up
		 * either finds no view or inflates the wrong resource.
		 */
		public static final int module_image = 2131297232;
		/**
		 * R.layout also has a module_webview (2131427668 there, 2131297233 here). Take the one that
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

	/**
	 * These are integer resource IDs. Read the actual numbers with Resources.getInteger.
	 */
	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361799;
		public static final int status_bar_notification_info_maxnum = 2131361812;
	}

	/**
	 * These are layout IDs for LayoutInflater.inflate or setContentView. module_image and
	 * module_webview share their names with entries in R.id but have different numbers. Passing a
	 * layout ID to findViewById finds nothing, and inflating with a view ID fails. So always pick the
	 * class that matches the call.
	 */
	public static final class layout {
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

	/**
	 * These are string resource IDs. getString resolves each one for the current locale.
	 */
	public static final class string {
		public static final int app_name = 2131624029;
		public static final int clear_cache = 2131624084;
		public static final int current_environment = 2131624144;
		public static final int status_bar_notification_info_overflow = 2131624438;
	}

	/**
	 * These are style IDs. Underscores in these names stand for the dots in XML style names:
	 * TextAppearance_Compat_Notification is TextAppearance.Compat.Notification.
	 */
	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131689722;
		public static final int TextAppearance_Compat_Notification_Info = 2131689723;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131689724;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131689725;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689726;
		public static final int TextAppearance_Compat_Notification_Media = 2131689727;
		public static final int TextAppearance_Compat_Notification_Time = 2131689728;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131689729;
		public static final int TextAppearance_Compat_Notification_Title = 2131689730;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131689731;
		public static final int Widget_Compat_NotificationActionContainer = 2131689853;
		public static final int Widget_Compat_NotificationActionText = 2131689854;
		public static final int Widget_Support_CoordinatorLayout = 2131689868;
	}

	/**
	 * Each int[] is the attribute list passed to obtainStyledAttributes. Each int that follows it is
	 * an index into the resulting TypedArray. Every index must equal the position of its attribute in
	 * the array. For example, CoordinatorLayout_keylines = 0 reads 2130968842, which is
	 * R.attr.keylines.
	 */
	public static final class styleable {
		/**
		 * If entries are reordered without updating the index constants, every read returns another
		 * attribute's value.
		 */
		public static final int[] CoordinatorLayout = new int[] {2130968842,2130968963};
		public static final int CoordinatorLayout_keylines = 0;
		public static final int CoordinatorLayout_statusBarBackground = 1;
		/**
		 * Element 0 is a framework attribute ID, so its index constant carries the android_ prefix
		 * (android_layout_gravity). The library attributes follow it in ascending ID order.
		 */
		public static final int[] CoordinatorLayout_Layout = new int[] {
			/*  0 */ 16842931,
			/*  1 */ 2130968849,
			/*  2 */ 2130968850,
			/*  3 */ 2130968851,
			/*  4 */ 2130968854,
			/*  5 */ 2130968855,
			/*  6 */ 2130968856,
		};
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
		public static final int CoordinatorLayout_Layout_layout_anchor = 1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		public static final int CoordinatorLayout_Layout_layout_behavior = 3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
		public static final int CoordinatorLayout_Layout_layout_keyline = 6;
		public static final int[] CustomFont = new int[] {2130968891};
		public static final int CustomFont_nnfont = 0;
		public static final int[] FontFamily = new int[] {2130968771,2130968772,2130968773,2130968774,2130968775,2130968776};
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont = new int[] {
			/*  0 */ 16844082,
			/*  1 */ 16844083,
			/*  2 */ 16844095,
			/*  3 */ 2130968769,
			/*  4 */ 2130968777,
			/*  5 */ 2130968779,
		};
		/**
		 * The indices follow the array's ascending ID order, not the order the names appear.
		 * android_fontWeight is 1 and android_fontStyle is 2 because 16844083 comes before 16844095.
		 */
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
		public static final int[] NNCircleImageView = new int[] {2130968741,2130968766,2130968920,2130968967,2130968968};
		public static final int NNCircleImageView_enable_shadow = 0;
		public static final int NNCircleImageView_fill_color = 1;
		public static final int NNCircleImageView_radius = 2;
		public static final int NNCircleImageView_stroke_color = 3;
		public static final int NNCircleImageView_stroke_width = 4;
		public static final int[] NNImageCarousel = new int[] {2130968928};
		public static final int NNImageCarousel_scaleType = 0;
		public static final int[] NNImageView = new int[] {2130968767};
		public static final int NNImageView_fit = 0;
		/**
		 * The indicators_* attributes belong to this array only. NNViewPager reads the separate
		 * indicator* set.
		 */
		public static final int[] NNPagerIndicators = new int[] {2130968821,2130968822,2130968823,2130968824,2130968825,2130968826,2130968827,2130968828,2130968829,2130968830,2130968831,2130968832};
		public static final int NNPagerIndicators_indicators_alpha = 0;
		public static final int NNPagerIndicators_indicators_fill_color = 1;
		public static final int NNPagerIndicators_indicators_indicator_shadow_enabled = 2;
		public static final int NNPagerIndicators_indicators_radius = 3;
		public static final int NNPagerIndicators_indicators_selected_alpha = 4;
		public static final int NNPagerIndicators_indicators_selected_elevation = 5;
		public static final int NNPagerIndicators_indicators_selected_fill_color = 6;
		public static final int NNPagerIndicators_indicators_selected_radius_increase_percentage = 7;
		public static final int NNPagerIndicators_indicators_selected_stroke_color = 8;
		public static final int NNPagerIndicators_indicators_spacing = 9;
		public static final int NNPagerIndicators_indicators_stroke_color = 10;
		public static final int NNPagerIndicators_indicators_stroke_width = 11;
		/**
		 * forceSquared (2130968786) also appears in SimpleImageView at index 0. The same attribute
		 * therefore has index 1 here and index 0 there, so each index works only with its own array.
		 */
		public static final int[] NNViewPager = new int[] {2130968724,2130968786,2130968812,2130968813,2130968814,2130968815,2130968816,2130968817,2130968818,2130968819,2130968820,2130968941,2130968944};
		public static final int NNViewPager_displayIndicators = 0;
		public static final int NNViewPager_forceSquared = 1;
		public static final int NNViewPager_indicatorDefaultColor = 2;
		public static final int NNViewPager_indicatorGravity = 3;
		public static final int NNViewPager_indicatorRadius = 4;
		public static final int NNViewPager_indicatorSelectedColor = 5;
		public static final int NNViewPager_indicatorSpacing = 6;
		public static final int NNViewPager_indicatorStrokeColor = 7;
		public static final int NNViewPager_indicatorStrokeWidth = 8;
		public static final int NNViewPager_indicatorXOffSet = 9;
		public static final int NNViewPager_indicatorYOffSet = 10;
		public static final int NNViewPager_selectedIndicatorIncreasePercentage = 11;
		public static final int NNViewPager_showIndicators = 12;
		public static final int[] RecyclerView = new int[] {
			/*  0 */ 16842948,
			/*  1 */ 16842993,
			/*  2 */ 2130968759,
			/*  3 */ 2130968760,
			/*  4 */ 2130968761,
			/*  5 */ 2130968762,
			/*  6 */ 2130968763,
			/*  7 */ 2130968848,
			/*  8 */ 2130968926,
			/*  9 */ 2130968953,
			/* 10 */ 2130968959,
		};
		/**
		 * This index is not in name order either. android_orientation (16842948) sorts before
		 * android_descendantFocusability (16842993), so orientation is 0 and descendantFocusability is
		 * 1.
		 */
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
		public static final int RecyclerView_layoutManager = 7;
		public static final int RecyclerView_reverseLayout = 8;
		public static final int RecyclerView_spanCount = 9;
		public static final int RecyclerView_stackFromEnd = 10;
		public static final int[] SelectorRelativeLayout = new int[] {2130968787};
		public static final int SelectorRelativeLayout_foreground = 0;
		public static final int[] SimpleImageView = new int[] {2130968786};
		public static final int SimpleImageView_forceSquared = 0;
	}

	public static final class xml {
		/**
		 * This is the ID of an XML resource. The file's contents are read through Resources, not from
		 * this number.
		 */
		public static final int network_security_config = 2131820546;
	}
}
