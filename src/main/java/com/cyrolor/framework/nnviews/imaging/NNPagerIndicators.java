package com.cyrolor.framework.nnviews.imaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnviews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of circle indicators, one per ViewPager page. The dot at selectedPosition uses
 * the selected style and every other dot uses the unselected style.
 */
public class NNPagerIndicators extends LinearLayout {

    private static final String TAG = NNPagerIndicators.class.getSimpleName();

    /**
     * Index of the dot that setViewPager styles as selected when it builds the row. It is 0 until
     * setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    private ViewPager viewPager;
    private List<NNCircleImageView> indicatorsList;
    private ViewPager.OnPageChangeListener animationListener;

    private int spacing;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private int radius;
    private int selectedRadius;
    /**
     * Percentage added to radius to give selectedRadius. For example, radius 10 at 50 gives 15.
     */
    private int radiusIncreasePercentage;
    private float alpha;
    private int selectedFillColor;
    private int selectedStrokeColor;
    private float selectedAlpha;
    private int selectedAnimation;

    private boolean shadow = false;

    /**
     * NN Page Indicators widget
     *
     * @param context Application context
     */
    public NNPagerIndicators(Context context) {
        super(context);
        // Without attributes, every style field keeps its Java default (0, or false) until a
        // setter changes it.
        init(null);
    }

    /**
     * @param context Application context
     * @param attrs   XML attributes
     */
    public NNPagerIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * @param context  Application context
     * @param attrs    XML attributes
     * @param defStyle XML style attributes
     */
    public NNPagerIndicators(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * @param context  Application context
     * @param attrs    XML attributes
     * @param defStyle XML style attributes
     * @param layout   XML style resource
     */
    public NNPagerIndicators(Context context, AttributeSet attrs, int defStyle, int layout) {
        super(context, attrs, defStyle, layout);
        init(attrs);
    }

    /**
     * Initialization method for the View
     *
     * @param attrs Attributes defined in xml
     */
    private void init(AttributeSet attrs) {
        // Set orientation to horizontal
        setOrientation(LinearLayout.HORIZONTAL);

        // Check if view is in edit mode to show a preview of the view
        if (!isInEditMode()) {
            // Outside edit mode, attributes are read only when an AttributeSet is supplied.
            if (attrs != null) {
                // Get attributes from Styleable file
                TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NNPagerIndicators);

                // Spacing between each indicator
                spacing = ta.getDimensionPixelSize(R.styleable.NNPagerIndicators_indicators_spacing, NNUtils.convertDpToPixel(2));
                // Unselected indicators radius size
                radius = ta.getDimensionPixelSize(R.styleable.NNPagerIndicators_indicators_radius, NNUtils.convertDpToPixel(5));
                // Unselected indicators fill color
                fillColor = ta.getColor(R.styleable.NNPagerIndicators_indicators_fill_color, Color.WHITE);
                // Unselected indicators border color
                strokeColor = ta.getColor(R.styleable.NNPagerIndicators_indicators_stroke_color, Color.BLACK);
                // Indicators border stroke size
                strokeWidth = ta.getDimensionPixelSize(R.styleable.NNPagerIndicators_indicators_stroke_width, NNUtils.convertDpToPixel(1));
                // Define if shadow will be applied to the indicators
                shadow = ta.getBoolean(R.styleable.NNPagerIndicators_indicators_indicator_shadow_enabled, false);
                // Unselected indicators alpha value
                alpha = ta.getFloat(R.styleable.NNPagerIndicators_indicators_alpha, 255f);
                // Selected indicators fill color
                selectedFillColor = ta.getColor(R.styleable.NNPagerIndicators_indicators_selected_fill_color, Color.RED);
                // Selected indicators border stroke color
                selectedStrokeColor = ta.getColor(R.styleable.NNPagerIndicators_indicators_selected_stroke_color, strokeColor);
                // Selected indicators alpha value
                selectedAlpha = ta.getFloat(R.styleable.NNPagerIndicators_indicators_selected_alpha, alpha);
                // Radius increase percentage value
                radiusIncreasePercentage = ta.getInteger(R.styleable.NNPagerIndicators_indicators_selected_radius_increase_percentage, 0);

                // Recycle ta after getting the styleable file
                ta.recycle();
            }
        } else {
            // Inflate layout to show an example on layout
            LayoutInflater.from(getContext()).inflate(R.layout.item_page_indicators_preview, this, true);
        }
        // This is necessary cause it will be used in other parts of the code
        selectedRadius = radius + (radiusIncreasePercentage * radius / 100);
    }

    /**
     * Set the View Pager to which the PagerIndicators will be controlled
     *
     * @param viewPager View Pager to be controlled
     */
    public void setViewPager(ViewPager viewPager) {
        // Check if the viewPager is not null, if the viewPager has an adapter and finally, if the viewPager has at least 2 pages
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() >= 2) {
            // A null pager, one with no adapter, or one with fewer than two pages falls through to
            // the else branch and shows no dots. This view must already have layout params,
            // because its own size is written into them below. For example, 5 dots each 20 px wide
            // with spacing 4 give a width of (20 + 4) * 5 = 120, and a selectedRadius of 15 gives
            // a height of 20 + 15 = 35.
            if (this.viewPager != null && animationListener != null) {
                this.viewPager.removeOnPageChangeListener(animationListener);
            }
            this.viewPager = viewPager;

            if (selectedPosition >= this.viewPager.getAdapter().getCount()) {
                selectedPosition = this.viewPager.getAdapter().getCount() - 1;
            }

            // Remove all views in layout
            removeAllViews();

            // Create indicators lits
            indicatorsList = new ArrayList<NNCircleImageView>();

            // Set an OnPageChangeListener with the selected animation
            animationListener = NNPagerAnimation.getAnimatedOnPageChangeListener(this, selectedAnimation);
            this.viewPager.addOnPageChangeListener(animationListener);

            // Loop through the viewPager to generate the indicators
            for (int i = 0; i < this.viewPager.getAdapter().getCount(); i++) {
                // Each dot is created at the unselected radius. The selected style may then change
                // that radius, depending on selectedAnimation.
                NNCircleImageView child = new NNCircleImageView(getContext(), radius);

                // If the current position is the selected index add the selected styles, add the non selected style otherwise
                if (i == selectedPosition) {
                    applySelectedStyle(child);
                } else {
                    applyNonSelectedStyle(child);
                }

                // Add indicator to the list and view
                indicatorsList.add(child);
                // The dot must be added before its layout params are read. addView assigns default
                // LinearLayout params, so the cast below works.
                addView(child);

                // Set center gravity
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.gravity = Gravity.CENTER;
                child.setLayoutParams(params);

                // Only dots before the last one get a right margin, so no gap is left after the
                // final dot.
                if (i != this.viewPager.getAdapter().getCount() - 1) {
                    // Set margins between each indicator
                    MarginLayoutParams param = (MarginLayoutParams) child.getLayoutParams();
                    param.setMargins(0, 0, spacing, 0);
                    child.setLayoutParams(param);
                }
            }

            // Get pager indicator width size
            int width = (indicatorsList.get(0).getLayoutParams().width + spacing) * this.viewPager.getAdapter().getCount();
            // Get pager indicator height size
            int height = indicatorsList.get(0).getLayoutParams().height + selectedRadius;

            // Get layout parameters from the pager Indicators
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            // Set top-level view width size
            layoutParams.width = width;
            // Set top-level view height size
            layoutParams.height = height;

            // Set center gravity
            setGravity(Gravity.CENTER);

            // Set new layout parameters to the view
            setLayoutParams(layoutParams);
        } else {
            // Only the child views are removed here. The stored pager and the indicator list are
            // not changed.
            removeAllViews();
        }
    }

    /**
     * Applies the styling for the indicator thats not selected
     *
     * @param viewAdd View used to add indicator style
     */
    private void applyNonSelectedStyle(NNCircleImageView viewAdd) {
        // Only animation 0 resets the radius of an unselected dot. For any other value, the radius
        // is left as it is.
        if (selectedAnimation == 0) {
            viewAdd.setRadius(radius);
        }
        viewAdd.setFillColor(fillColor);
        viewAdd.setStrokeColor(strokeColor);
        viewAdd.setStrokeWidth(strokeWidth);
        viewAdd.setAlpha(alpha);

        // A shadow is only ever enabled here, never disabled. Turning shadow off later does not
        // affect dots that were already styled.
        if (shadow) {
            viewAdd.enableShadow();
        }
    }

    /**
     * Applies the styling for the selected indicator
     *
     * @param viewAdd View used to add indicator style
     */
    private void applySelectedStyle(NNCircleImageView viewAdd) {
        // Animations 0 and 1 enlarge the selected dot to selectedRadius. Any other value,
        // including -1, leaves its radius as it is.
        if (selectedAnimation == 0 || selectedAnimation == 1) {
            viewAdd.setRadius(selectedRadius);
        }
        viewAdd.setFillColor(selectedFillColor);
        viewAdd.setStrokeColor(selectedStrokeColor);
        viewAdd.setStrokeWidth(strokeWidth);
        viewAdd.setAlpha(selectedAlpha);

        if (shadow) {
            viewAdd.enableShadow();
        }
    }

    /**
     * Applies the styling for the current position
     *
     * @param position Position to set styles
     */
    private void applyStyles(int position) {
        // The list is null until setViewPager has built the dots. Positions outside the list throw
        // IndexOutOfBoundsException.
        if (getIndicators() != null) {
            // Applying the styling for non selected position
            NNCircleImageView unselected = getIndicators().get(selectedPosition);
            applyNonSelectedStyle(unselected);

            // Applying the styling for selected position
            NNCircleImageView selected = getIndicators().get(position);
            applySelectedStyle(selected);
        }
    }

    /************************************************************
     ************************ Getters and Setters ***************
     ***********************************************************/

    /**
     * Set indicators visibility
     *
     * @param show Show or hide indicators
     */
    public void showIndicators(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets the spacing between dots
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param spacing Spacing between dots
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Sets the fill color of the dots that are not selected
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewFillColor Color for the dots fill
     */
    public void setFillColor(int viewFillColor) {
        this.fillColor = viewFillColor;
    }

    /**
     * Sets the stroke color of the dots that are not selected
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewStrokeColor Color for the dots stroke
     */
    public void setStrokeColor(int viewStrokeColor) {
        this.strokeColor = viewStrokeColor;
    }

    /**
     * Sets the stroke width of the dots
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewStrokeWidth Width for the dots stroke
     */
    public void setStrokeWidth(int viewStrokeWidth) {
        this.strokeWidth = viewStrokeWidth;
    }

    /**
     * Sets if the dots have shadow or not
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewShadow Shadow setting
     */
    public void setShadow(boolean viewShadow) {
        this.shadow = viewShadow;
    }

    /**
     * Sets the radius of the dots that are not selected
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewRadius Radius of non selected dots
     */
    public void setRadius(int viewRadius) {
        // This does not recompute selectedRadius. Call setRadiusIncreasePercentage afterwards to
        // derive the selected radius from the new value.
        this.radius = viewRadius;
    }

    /**
     * Get the radius of non selected dots
     *
     * @return Radius of non selected dots
     */
    public int getRadius() {
        return radius;
    }

    /**
     * Sets the alpha of the dots that are not selected
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewAlpha Alpha of non selected dots
     */
    public void setAlpha(int viewAlpha) {
        // This int overload only stores the dot alpha. View.setAlpha(float) on the layout itself
        // is a separate method and is unaffected.
        this.alpha = viewAlpha;
    }

    /**
     * Sets the selected dot fill color
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewSelectedFillColor Color for selected dot fill
     */
    public void setSelectedFillColor(int viewSelectedFillColor) {
        this.selectedFillColor = viewSelectedFillColor;
    }

    /**
     * Sets the selected dot stroke color
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewSelectedStrokeColor Color for selected dot stroke
     */
    public void setSelectedStrokeColor(int viewSelectedStrokeColor) {
        this.selectedStrokeColor = viewSelectedStrokeColor;
    }

    /**
     * Sets the selected dot radius
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewSelectedRadius Radius for selected dot
     */
    public void setSelectedRadius(int viewSelectedRadius) {
        // A later call to setRadiusIncreasePercentage overwrites this value.
        this.selectedRadius = viewSelectedRadius;
    }

    /**
     * Get the radius of selected dots
     *
     * @return Radius of the selected dots
     */
    public int getSelectedRadius() {
        return selectedRadius;
    }

    /**
     * Sets the selected dot alpha
     * Should be called before setViewPager() method to be
     * effective
     *
     * @param viewSelectedAlpha Alpha for selected dot
     */
    public void setSelectedAlpha(int viewSelectedAlpha) {
        this.selectedAlpha = viewSelectedAlpha;
    }

    /**
     * Sets the page change animation, replacing the listeners of the current ViewPager
     *
     * @param viewPageAnimation PageIndicators page change animation
     */
    public void setPageChangeAnimation(int viewPageAnimation) {
        // The value is stored before the listener is built, because the style methods read it to
        // decide whether to change a dot's radius.
        this.selectedAnimation = viewPageAnimation;

        if (viewPager != null) {
            // This removes every listener on the pager, including ones added outside this class.
            viewPager.clearOnPageChangeListeners();
            animationListener = NNPagerAnimation.getAnimatedOnPageChangeListener(this, viewPageAnimation);
            viewPager.addOnPageChangeListener(animationListener);
        }
    }

    /**
     * Sets the position to be selected
     *
     * @param viewPosition Position to be selected
     */
    public void setSelectedPosition(int viewPosition) {
        // applyStyles reads the old selectedPosition to unstyle the previous dot, so the update
        // must come after it.
        applyStyles(viewPosition);

        // Update the selected position
        this.selectedPosition = viewPosition;
    }

    /**
     * Gets the position thats currently selected
     *
     * @return Integer representing the current selected position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets the percentage the selected radius will have against the acutal radius
     *
     * @param viewPercentage Percentage to increase selected radius
     */
    public void setRadiusIncreasePercentage(int viewPercentage) {
        radiusIncreasePercentage = viewPercentage;
        // Integer arithmetic: radius 7 at 50% gives 7 + 350 / 100 = 10.
        selectedRadius = radius + (radius * radiusIncreasePercentage / 100);
    }

    /**
     * Sets the OnPageChangeListener. Important, will remove previous animation listeners!
     *
     * @param viewOnPageChangeListener ViewPager.OnPageChangeListener
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener viewOnPageChangeListener) {
        // -1 matches neither radius branch in the style methods, so dots keep whatever radius they
        // already have.
        this.selectedAnimation = -1;

        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(viewOnPageChangeListener);
        }
    }

    /**
     * Get the indicators
     *
     * @return Indicators List
     */
    public List<NNCircleImageView> getIndicators() {
        // Returns the internal list itself, or null before setViewPager has built it.
        return indicatorsList;
    }

}
