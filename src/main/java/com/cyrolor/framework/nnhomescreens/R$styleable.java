package com.cyrolor.framework.nnhomescreens;

/**
 * Each int[] is the attribute list passed to obtainStyledAttributes. Each int that follows it is
 * an index into the resulting TypedArray. Every index must equal the position of its attribute in
 * the array. For example, CoordinatorLayout_keylines = 0 reads 2130968842, which is
 * R$attr.keylines.
 */
public final class R$styleable {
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
