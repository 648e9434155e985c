/*
 * Extends ViewPager to draw a row of page indicator dots over its pages, and optionally to force a
 * square width. Styled attributes read once in init set colours, radii, spacing, gravity and
 * offsets. onMeasure turns gravity into an anchor point and grows the height to make room for the
 * dots. dispatchDraw then paints a filled and outlined circle for each page, starting from that
 * anchor plus the current scroll. The page count it uses is held in numChildren, seeded by
 * setAdapter and refreshed by an observer registered on the current adapter.
 */
package com.cyrolor.framework.nnviews.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cyrolor.framework.nnviews.R;

public class NNViewPager extends ViewPager {

    /**
     * Gravity is a bit set: 1, 2 and 4 choose horizontal placement, and 16, 32 and 64 choose
     * vertical; init adds a default to whichever group is empty.
     */
    protected static final int GRAVITY_CENTER_HORIZONTAL = 1;
    protected static final int GRAVITY_LEFT = 2;
    protected static final int GRAVITY_RIGHT = 4;
    protected static final int GRAVITY_CENTER_VERTICAL = 16;
    protected static final int GRAVITY_TOP = 32;
    protected static final int GRAVITY_BOTTOM = 64;
    private static final String TAG = NNViewPager.class.getSimpleName();
    private boolean displayIndicators;
    protected int gravity = GRAVITY_BOTTOM | GRAVITY_CENTER_HORIZONTAL;

    /**
     * Fill for the current page's dot, outline drawn over every dot, and fill for the other dots.
     */
    protected Paint selectedPaint = new Paint();
    protected Paint strokePaint = new Paint();
    protected Paint defaultPaint = new Paint();
    private int spacing;
    private int radius;
    private float strokeWidth;
    /**
     * Last scroll position; dispatchDraw adds it to the anchor because the canvas follows the
     * pager's scroll, which keeps the dots in place while pages slide.
     */
    protected int scrollOffsetX;
    protected int scrollOffsetY;
    protected int viewOffsetX;
    protected int viewOffsetY;
    private boolean forceSquared;
    protected int indicatorXOffset;
    protected int indicatorYOffSet;
    private DataSetObserver observer;
    /**
     * Page count mirrored from the adapter; dots are drawn, and the height is grown, only when it
     * is above 1.
     */
    int numChildren = 0;
    private int selectedIndicatorIncreasePercentage;
    private int selectedIndicatorRadius;

    /**
     * Without an AttributeSet the values come from the theme, or else from the fallbacks in init.
     */
    public NNViewPager(Context context) {
        super(context);

        TypedArray attributeArray = context.obtainStyledAttributes(
                R.styleable.NNViewPager);

        init(attributeArray);
        attributeArray.recycle();
    }

    public NNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributeArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.NNViewPager);

        init(attributeArray);

        attributeArray.recycle();
    }

    /**
     * Fallback sizes are given in dp and converted to pixels with the display density.
     */
    private void init(TypedArray attributeArray) {
        int indicatorDefaultColor = attributeArray
                .getColor(R.styleable.NNViewPager_indicatorDefaultColor, Color.DKGRAY);
        int indicatorSelectedColor = attributeArray
                .getColor(R.styleable.NNViewPager_indicatorSelectedColor, Color.BLACK);
        int indicatorStrokeColor = attributeArray
                .getColor(R.styleable.NNViewPager_indicatorStrokeColor, Color.GRAY);
        radius = attributeArray
                .getDimensionPixelSize(R.styleable.NNViewPager_indicatorRadius,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                                getResources().getDisplayMetrics()));
        strokeWidth = attributeArray
                .getDimension(R.styleable.NNViewPager_indicatorStrokeWidth,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                getResources().getDisplayMetrics()));

        // Distance between neighbouring dot centres.
        spacing = attributeArray.getDimensionPixelOffset(R.styleable.NNViewPager_indicatorSpacing,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics()));

        forceSquared = attributeArray.getBoolean(R.styleable.NNViewPager_forceSquared, false);

        displayIndicators = attributeArray.getBoolean(R.styleable.NNViewPager_displayIndicators, true);

        gravity = attributeArray.getInt(R.styleable.NNViewPager_indicatorGravity, GRAVITY_BOTTOM | GRAVITY_CENTER_HORIZONTAL);

        indicatorYOffSet = attributeArray.getDimensionPixelOffset(R.styleable.NNViewPager_indicatorYOffSet,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                        getResources().getDisplayMetrics()));

        indicatorXOffset = attributeArray.getDimensionPixelOffset(R.styleable.NNViewPager_indicatorXOffSet,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                        getResources().getDisplayMetrics()));

        displayIndicators = attributeArray.getBoolean(R.styleable.NNViewPager_displayIndicators, true);

        selectedIndicatorIncreasePercentage = attributeArray.getInt(R.styleable.NNViewPager_selectedIndicatorIncreasePercentage, 20);

        // Integer arithmetic truncates: radius 10 at 20 percent gives 10 + 200/100 = 12, but
        // radius 4 gives 4 + 80/100 = 4.
        selectedIndicatorRadius = radius + (radius * selectedIndicatorIncreasePercentage / 100);

        // No vertical gravity bits set
        if ((gravity & 0xf0) == 0) {
            // Gravity 4 (right only) becomes 68, right and bottom.
            gravity |= GRAVITY_BOTTOM;
        }

        // No horizontal gravity bits set
        if ((gravity & 0xf) == 0) {
            // Gravity 32 (top only) becomes 33, top and centred.
            gravity |= GRAVITY_CENTER_HORIZONTAL;
        }

        selectedPaint.setColor(indicatorSelectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        defaultPaint.setColor(indicatorDefaultColor);
        defaultPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(indicatorStrokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // onChanged, sent after notifyDataSetChanged, reads the adapter's new count; onInvalidated
        // sets it to 0 so no dots are drawn.
        observer = new DataSetObserver() {
            @Override
            public void onInvalidated() {
                super.onInvalidated();

                numChildren = 0;
            }

            @Override
            public void onChanged() {
                super.onChanged();

                numChildren = getAdapter().getCount();
            }
        };
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        this.scrollOffsetX = l;
        this.scrollOffsetY = t;
    }

    /**
     * Measures as usual, measures again with a fixed width when forceSquared is set, then derives
     * the dot anchor and adds height for the dots.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (forceSquared) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int size;
            // An exact, non-zero width wins, then an exact height, otherwise the smaller spec
            // size; a width of at most 400 with a height of at most 300 gives 300.
            if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
                size = widthSize;
            } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
                size = heightSize;
            } else {
                size = widthSize < heightSize ? widthSize : heightSize;
            }
            // Only the width spec is replaced; the second pass keeps the original height spec.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if ((gravity & GRAVITY_RIGHT) != 0) {
            // Width 500, selected radius 12 and X offset 5 give 478; dispatchDraw adds 5 and
            // shifts left by the row length, so the last dot's centre lands at 483.
            viewOffsetX = getMeasuredWidth() - selectedIndicatorRadius - 2 * indicatorXOffset;
        } else if ((gravity & GRAVITY_CENTER_HORIZONTAL) != 0) {
            viewOffsetX = getMeasuredWidth() / 2;
        } else {
            viewOffsetX = 0;
        }

        if ((gravity & GRAVITY_BOTTOM) != 0) {
            // Dot centres sit on the height measured before growth, and the strip of
            // selectedIndicatorRadius added below holds their lower halves.
            viewOffsetY = getMeasuredHeight();
        } else if ((gravity & GRAVITY_CENTER_VERTICAL) != 0) {
            viewOffsetY = getMeasuredHeight() / 2;
        } else {
            viewOffsetY = 0;
        }

        int displayGrowth = 0;
        if (displayIndicators && numChildren > 1) {
            displayGrowth = selectedIndicatorRadius;
        }

        // Only a positive Y offset adds height. The width is the spec size, which after forcing is
        // the square side.
        if (indicatorYOffSet > 0) {
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    displayGrowth + getMeasuredHeight() + indicatorYOffSet
            );
        } else {
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    displayGrowth + getMeasuredHeight()
            );
        }
    }

    /**
     * Moves the observer from the old adapter to the new one and seeds numChildren first, since
     * the observer reports only later changes; a null adapter gives zero dots.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(observer);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        numChildren = adapter != null ? adapter.getCount() : 0;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Pages are drawn first, so the dots lie on top.
        super.dispatchDraw(canvas);

        if (displayIndicators && numChildren > 1 && !isInEditMode()) {
            int cY, cX;
            cY = scrollOffsetY + viewOffsetY + indicatorYOffSet;
            cX = scrollOffsetX + viewOffsetX + indicatorXOffset;

            // With 4 pages at spacing 30 the start shifts by 45, placing dots at -45, -15, 15 and
            // 45 around the anchor.
            if ((gravity & GRAVITY_CENTER_HORIZONTAL) != 0) {
                cX -= ((numChildren - 1) * spacing) / 2;
            } else if ((gravity & GRAVITY_RIGHT) != 0) {
                // Shifting by the full row puts the last dot on the anchor.
                cX -= ((numChildren - 1) * spacing);
            }
            int currItem = getCurrentItem();
            for (int iLoop = 0; iLoop < numChildren; iLoop++) {
                boolean selected = (iLoop == currItem);

                int rad = selected ? selectedIndicatorRadius : radius;
                Paint paint = selected ? selectedPaint : defaultPaint;
                canvas.drawCircle(cX, cY, rad, paint);
                // Outline drawn over the fill at the same radius.
                canvas.drawCircle(cX, cY, rad, strokePaint);
                cX += spacing;
            }
        }
    }

    protected View getItem(int position) {
        return getChildAt(position);
    }

    /**
     * These setters do not invalidate the view, so a new colour shows on the next redraw.
     */
    public void setSelectedColor(int color) {
        this.selectedPaint.setColor(color);
    }

    public void setDefaultColor(int color) {
        this.defaultPaint.setColor(color);
    }

    public void setStrokePaintColor(int color) {
        this.strokePaint.setColor(color);
    }

    /**
     * Returns the tracked adapter count, not getChildCount.
     */
    protected int getNumChildren() {
        return numChildren;
    }

    public void showDisplayIndicators(boolean displayIndicators) {
        this.displayIndicators = displayIndicators;
    }

    public void setSelectedIndicatorIncreasePercentage(int selectedIndicatorIncreasePercentage) {
        this.selectedIndicatorIncreasePercentage = selectedIndicatorIncreasePercentage;
        // Uses the same truncating formula as init; the measured height picks up the new radius on
        // the next measure.
        selectedIndicatorRadius = radius + (radius * selectedIndicatorIncreasePercentage / 100);
    }
}
