package com.cyrolor.framework.nnviews;

/**
 * Each int[] lists attribute IDs in ascending numeric order. Each matching index constant is that
 * attribute's position in the array, and that position is what TypedArray getters expect after
 * obtainStyledAttributes. For example, CoordinatorLayout holds {keylines, statusBarBackground}, so
 * CoordinatorLayout_keylines is 0.
 */
public final class R$styleable {
    /**
     * The values are R$attr.keylines (2130968842) and R$attr.statusBarBackground (2130968963).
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
