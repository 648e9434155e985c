package com.cyrolor.framework.nnviews;

public final class R {
    /**
     * Each value is an attribute resource ID, read through Android's resource APIs. These are static
     * final int constants, so code that reads them holds a copy of the value. Editing a number here
     * does not reach classes already built against it.
     */
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968715;
        public static final int displayIndicators = 2130968724;
        public static final int enable_shadow = 2130968741;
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
         * forceSquared is one attribute shared by two styleables. Both NNViewPager and SimpleImageView
         * list this same ID, so a change here affects both.
         */
        public static final int forceSquared = 2130968786;
        public static final int foreground = 2130968787;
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
        public static final int layout_anchor = 2130968849;
        public static final int layout_anchorGravity = 2130968850;
        public static final int layout_behavior = 2130968851;
        public static final int layout_dodgeInsetEdges = 2130968854;
        public static final int layout_insetEdge = 2130968855;
        public static final int layout_keyline = 2130968856;
        /**
         * This is the only entry of the CustomFont styleable, at index 0.
         */
        public static final int nnfont = 2130968891;
        public static final int radius = 2130968920;
        public static final int scaleType = 2130968928;
        /**
         * The same ID appears at index 11 of NNViewPager, and that index constant must stay in step
         * with it.
         */
        public static final int selectedIndicatorIncreasePercentage = 2130968941;
        public static final int showIndicators = 2130968944;
        public static final int statusBarBackground = 2130968963;
        public static final int stroke_color = 2130968967;
        public static final int stroke_width = 2130968968;
    }

    /**
     * This is a boolean resource ID. It is kept apart from the attribute IDs by its own value range.
     */
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    /**
     * These are color resource IDs. They are passed to Android color lookups and are not colors
     * themselves.
     */
    public static final class color {
        public static final int notification_action_color_filter = 2131099818;
        public static final int notification_icon_bg_color = 2131099819;
        public static final int notification_material_background_media_default_color = 2131099820;
        public static final int primary_text_default_material_dark = 2131099843;
        public static final int ripple_material_light = 2131099853;
        public static final int secondary_text_default_material_dark = 2131099857;
        public static final int secondary_text_default_material_light = 2131099858;
    }

    /**
     * These are dimension resource IDs. Their pixel sizes are resolved at runtime from the current
     * display metrics, not from these numbers.
     */
    public static final class dimen {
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

    /**
     * These are drawable resource IDs. Each must be resolved through the platform before it can be
     * drawn.
     */
    public static final class drawable {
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

    /**
     * These are view ID constants, used with findViewById and layout lookups. Each must be unique
     * among ids so that lookups inside one hierarchy resolve to the intended view.
     */
    public static final class id {
        public static final int action0 = 2131296282;
        public static final int action_container = 2131296294;
        public static final int action_divider = 2131296296;
        public static final int action_image = 2131296297;
        public static final int action_text = 2131296304;
        public static final int actions = 2131296305;
        public static final int async = 2131296365;
        public static final int blocking = 2131296447;
        public static final int bottom = 2131296451;
        public static final int cancel_action = 2131296531;
        public static final int chronometer = 2131296642;
        public static final int end = 2131296875;
        public static final int end_padder = 2131296877;
        /**
         * The environments_* IDs form one contiguous group, and activity_environments in R.layout
         * comes from the same feature.
         */
        public static final int environments_clear_cache_button = 2131296881;
        public static final int environments_progress = 2131296882;
        public static final int environments_spinner = 2131296883;
        public static final int environments_title = 2131296884;
        public static final int environments_value = 2131296885;
        public static final int forever = 2131296996;
        public static final int icon = 2131297072;
        public static final int icon_group = 2131297073;
        public static final int info = 2131297099;
        public static final int italic = 2131297116;
        public static final int left = 2131297150;
        public static final int line1 = 2131297178;
        public static final int line3 = 2131297179;
        /**
         * match_current, match_tallest and match_tallest_adjacent are enum-style ID entries in one
         * consecutive run.
         */
        public static final int match_current = 2131297207;
        public static final int match_tallest = 2131297208;
        public static final int match_tallest_adjacent = 2131297209;
        public static final int media_actions = 2131297212;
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
     * These are integer resource IDs, not the integers themselves.
     */
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361799;
        public static final int status_bar_notification_info_maxnum = 2131361812;
    }

    /**
     * These are layout resource IDs, passed to inflaters. The numbers carry nothing of the layout's
     * content.
     */
    public static final class layout {
        /**
         * The environment screens use activity_environments together with
         * environment_drop_down_layout.
         */
        public static final int activity_environments = 2131427375;
        public static final int environment_drop_down_layout = 2131427507;
        public static final int item_circle_image = 2131427614;
        public static final int item_page_indicators_preview = 2131427622;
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
     * These are string resource IDs, and the text is resolved per locale.
     */
    public static final class string {
        public static final int app_name = 2131624029;
        public static final int clear_cache = 2131624084;
        public static final int current_environment = 2131624144;
        public static final int status_bar_notification_info_overflow = 2131624438;
    }

    /**
     * These are style resource IDs, applied through themes or style attributes. They are not instances
     * of any style.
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
        /**
         * This is the only style here that is not a notification text or notification widget style.
         */
        public static final int Widget_Support_CoordinatorLayout = 2131689868;
    }

    /**
     * Each int[] lists attribute IDs in ascending numeric order. Each matching index constant is that
     * attribute's position in the array, and that position is what TypedArray getters expect after
     * obtainStyledAttributes. For example, CoordinatorLayout holds {keylines, statusBarBackground}, so
     * CoordinatorLayout_keylines is 0.
     */
    public static final class styleable {
        /**
         * The values are R.attr.keylines (2130968842) and R.attr.statusBarBackground (2130968963).
         */
        public static final int[] CoordinatorLayout = {2130968842, 2130968963};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * The platform attribute 16842931 is smaller than every app attribute, so it sorts first. That
         * is why android_layout_gravity is 0.
         */
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130968849, 2130968850, 2130968851, 2130968854, 2130968855, 2130968856};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CustomFont = {2130968891};
        public static final int CustomFont_nnfont = 0;
        public static final int[] FontFamily = {2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Indices follow ID order, not name order. android_fontWeight (16844083) comes before
         * android_fontStyle (16844095), so fontWeight is 1 and fontStyle is 2.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968769, 2130968777, 2130968779};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Reordering these IDs without updating the five index constants would make each getter read
         * another attribute's value.
         */
        public static final int[] NNCircleImageView = {2130968741, 2130968766, 2130968920, 2130968967, 2130968968};
        public static final int NNCircleImageView_enable_shadow = 0;
        public static final int NNCircleImageView_fill_color = 1;
        public static final int NNCircleImageView_radius = 2;
        public static final int NNCircleImageView_stroke_color = 3;
        public static final int NNCircleImageView_stroke_width = 4;
        public static final int[] NNImageCarousel = {2130968928};
        public static final int NNImageCarousel_scaleType = 0;
        public static final int[] NNImageView = {2130968767};
        public static final int NNImageView_fit = 0;
        public static final int[] NNPagerIndicators = {2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832};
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
         * This array has thirteen entries, so the valid indices are 0 through 12, with showIndicators
         * last at 12.
         */
        public static final int[] NNViewPager = {2130968724, 2130968786, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968941, 2130968944};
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
        public static final int[] SelectorRelativeLayout = {2130968787};
        public static final int SelectorRelativeLayout_foreground = 0;
        /**
         * This array holds the same ID as NNViewPager index 1, but the index here is 0. An index from
         * one styleable cannot be used with another.
         */
        public static final int[] SimpleImageView = {2130968786};
        public static final int SimpleImageView_forceSquared = 0;
    }

    /**
     * This is an XML resource ID. It refers to the XML resource and not to any parsed configuration.
     */
    public static final class xml {
        public static final int network_security_config = 2131820546;
    }
}
