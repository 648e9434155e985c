/*
 * A ViewPager that draws a row of page-indicator dots over its pages and grows its measured height
 * to make room for them. The page count is cached from the adapter and refreshed through a
 * data-set observer. onMeasure turns the gravity bits into an anchor point, onScrollChanged
 * records the scroll position, and dispatchDraw combines both to place the dots. With forceSquared
 * set, the measured width is first replaced by one side of the incoming specs.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NNViewPager extends ViewPager {
    private static final String TAG = NNViewPager.class.getSimpleName();
    protected Paint defaultPaint;
    protected Paint selectedPaint;
    protected Paint strokePaint;
    protected int viewOffsetX;
    protected int viewOffsetY;
    protected int scrollOffsetX;
    protected int scrollOffsetY;
    protected int indicatorXOffset;
    protected int indicatorYOffSet;
    protected int gravity;
    /**
     * When the adapter's data changes, the cached count is refreshed, then the view is remeasured,
     * because the extra height depends on the count, and redrawn so the number of dots matches.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            NNViewPager.this.numChildren = NNViewPager.this.getAdapter().getCount();
            NNViewPager.this.requestLayout();
            NNViewPager.this.invalidate();
        }
    };
    private boolean forceSquared;
    private int numChildren;
    private boolean displayIndicators;
    private int spacing;
    private int radius;
    private int selectedIndicatorRadius;

    public NNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scroll position is kept because dispatchDraw's canvas is in scrolled content
     * coordinates, and adding it keeps the dots fixed on screen while pages slide.
     */
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.scrollOffsetX = l;
        this.scrollOffsetY = t;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.forceSquared) {
            final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int newSize;
            // Width wins when it is exact and positive. Otherwise height wins when it is exact and
            // positive, or when it is not smaller than the width. E.g. width AT_MOST 500 with
            // height EXACTLY 400 gives 400.
            if((widthMode == View.MeasureSpec.EXACTLY && widthSize > 0) || ((heightMode != View.MeasureSpec.EXACTLY || heightSize <= 0) && widthSize < heightSize)) {
                newSize = widthSize;
            } else {
                newSize = heightSize;
            }

            // Only the width spec is replaced, and it is used as the final width below, while the
            // height keeps the value super measured.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newSize, View.MeasureSpec.EXACTLY);
        }

        // Bit 4 anchors the dots indicatorXOffset from the right edge, bit 1 anchors them at the
        // centre, and otherwise they sit indicatorXOffset from the left. Bit 4 is checked first,
        // so it wins if both are set.
        if((4 & this.gravity) != 0) {
            this.viewOffsetX = this.getMeasuredWidth() - this.indicatorXOffset;
        } else if((1 & this.gravity) != 0) {
            this.viewOffsetX = this.getMeasuredWidth() / 2;
        } else {
            this.viewOffsetX = this.indicatorXOffset;
        }

        if((64 & this.gravity) != 0) {
            this.viewOffsetY = this.getMeasuredHeight();
        } else if((16 & this.gravity) != 0) {
            this.viewOffsetY = this.getMeasuredHeight() / 2;
        } else {
            this.viewOffsetY = this.indicatorYOffSet;
        }

        // Room for the dots is added only under the same condition dispatchDraw uses to draw them.
        int selectedRadius = this.displayIndicators && this.numChildren > 1?this.selectedIndicatorRadius:0;
        int measuredWidth = this.forceSquared?View.MeasureSpec.getSize(widthMeasureSpec):this.getMeasuredWidth();
        // E.g. a measured height of 400, a positive indicatorYOffSet of 20 and a selected radius
        // of 6 give 426.
        if(this.indicatorYOffSet > 0) {
            this.setMeasuredDimension(measuredWidth, this.getMeasuredHeight() + this.indicatorYOffSet + selectedRadius);
        } else {
            this.setMeasuredDimension(measuredWidth, this.getMeasuredHeight() + selectedRadius);
        }

    }

    /**
     * The observer moves from the old adapter to the new one, so only the current adapter's
     * changes update the count. The count is cached before super.setAdapter, which can trigger the
     * measure and draw that read it.
     */
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter prevAdapter = this.getAdapter();
        if(prevAdapter != null) {
            prevAdapter.unregisterDataSetObserver(this.observer);
        }

        adapter.registerDataSetObserver(this.observer);
        this.numChildren = adapter.getCount();
        super.setAdapter(adapter);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(this.displayIndicators && this.numChildren > 1 && !this.isInEditMode()) {
            // indicatorXOffset is added again here even though viewOffsetX may already include it,
            // depending on the gravity.
            int indicatorCenterX = this.scrollOffsetX + this.viewOffsetX + this.indicatorXOffset;
            int indicatorCenteryY = this.scrollOffsetY + this.viewOffsetY + this.indicatorYOffSet;
            // The start moves left by part of the row's width: half of it when centred, all of it
            // when right-aligned. E.g. 5 pages with spacing 20 shift the start by 40 or by 80.
            if((1 & this.gravity) != 0) {
                indicatorCenterX -= this.spacing * (this.numChildren - 1) / 2;
            } else if((4 & this.gravity) != 0) {
                indicatorCenterX -= this.spacing * (this.numChildren - 1);
            }

            int selected = this.getCurrentItem();

            for(int i = 0; i < this.numChildren; ++i) {
                // Each dot is filled, then outlined with strokePaint at the same radius, and the
                // current page uses selectedIndicatorRadius and selectedPaint.
                canvas.drawCircle(indicatorCenterX, indicatorCenteryY, i == selected?this.selectedIndicatorRadius:this.radius, i == selected?this.selectedPaint:this.defaultPaint);
                canvas.drawCircle(indicatorCenterX, indicatorCenteryY, selected == i?this.selectedIndicatorRadius:this.radius, this.strokePaint);
                indicatorCenterX += this.spacing;
            }
        }

    }
}
