package com.cyrolor.framework.nnhomescreens;

/**
 * Attribute IDs that R$styleable arrays list by value. For example, keylines (2130968842) is
 * element 0 of R$styleable.CoordinatorLayout. These are static final ints, so javac copies them
 * into every class that reads them. A changed ID only takes effect once those classes are
 * recompiled.
 */
public final class R$attr {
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
