/*
 * Draws a centred row of page-indicator dots for a ViewPager, one dot per adapter page. The
 * current page is filled in a distinct colour and every dot is outlined. Only the constructor that
 * takes a ViewPager sets up the paints, radius and listeners; the other constructors leave
 * viewPager null, so measuring and drawing add nothing beyond the base View. A page selection
 * triggers a redraw, and an adapter data change updates the page count and requests a new layout.
 * onMeasure fixes the centre and the dot spacing, and dispatchDraw reads the current count and
 * page to lay the dots out from that centre.
 */
package com.cyrolor.framework.nnhomescreens.homescreen.model;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cyrolor.framework.nnbase.NNApplication;

public class CarouselDots extends View {
    /**
     * Page count. It is written by the data observer, by onMeasure while it is still zero, and
     * again from the adapter on every draw.
     */
    int numChildren;
    private int radius;

    public static final int DEFAULT_STROKE_COLOR = Color.DKGRAY;
    public static final int DEFAULT_SELECTED_FILL_COLOR = Color.BLACK;
    public static final int DEFAULT_FILL_COLOR = Color.DKGRAY;

    ViewPager viewPager;

    /**
     * Centre of the view from the last measure, half of each measured dimension.
     */
    private int viewOffsetX, viewOffsetY;
    private int scrollOffsetX, scrollOffsetY;
    /**
     * Horizontal gap between dot centres: the view width divided by the page count. It stays
     * unchanged while the count is zero.
     */
    private int distance;

    private Paint selectedPaint = new Paint(), strokePaint=new Paint(), defaultPaint=new Paint();

    public CarouselDots(Context context) {
        super(context);
    }

    public CarouselDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CarouselDots(Context context, ViewPager viewPager){
        super(context);
        this.viewPager = viewPager;
        initWithViewPager();
    }

    private void initWithViewPager(){
        if(viewPager != null){
            // Dots are 4 dip in radius and outlined with a 1 dip stroke, both converted to pixels
            // for this display.
            radius = convertDIPToPixels(4);

            selectedPaint.setColor(DEFAULT_SELECTED_FILL_COLOR);
            selectedPaint.setStyle(Paint.Style.FILL);
            selectedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            defaultPaint.setColor(DEFAULT_FILL_COLOR);
            defaultPaint.setStyle(Paint.Style.FILL);
            defaultPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


            strokePaint.setStrokeWidth(convertDIPToPixels(1));
            strokePaint.setColor(DEFAULT_STROKE_COLOR);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            // Redraws only when the pager reports a newly selected page, not on scroll progress,
            // so the filled dot jumps rather than sliding.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    invalidate();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // Only an adapter present at construction is observed. A new count asks for a new
            // layout, so onMeasure spaces the dots for it.
            if(viewPager.getAdapter() != null){
                viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        numChildren = viewPager.getAdapter().getCount();
                        requestLayout();
                    }
                });
            }
        }
    }

    @Override
    protected void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        if(viewPager != null){
            // Stored so the dot row is placed in the view's scrolled coordinates.
            scrollOffsetX = i;
            scrollOffsetY = i2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasurespec, int heightMeasurespec) {
        super.onMeasure(widthMeasurespec, heightMeasurespec);

        if(viewPager != null) {
                // Takes the sizes straight from the measure specs, so the view fills whatever size
                // the parent offers.
                int viewWidth = View.MeasureSpec.getSize(widthMeasurespec);
                int viewHeight = View.MeasureSpec.getSize(heightMeasurespec);
                setMeasuredDimension(viewWidth, viewHeight);
                viewOffsetX = viewWidth / 2;
                viewOffsetY = viewHeight / 2;

                if(numChildren == 0 && viewPager.getAdapter() != null){
                    numChildren = viewPager.getAdapter().getCount();
                }

                if (numChildren > 0) {
                    distance = viewWidth / (numChildren);
                }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (viewPager != null && viewPager.getAdapter() != null) {
            numChildren = viewPager.getAdapter().getCount();
            // Nothing is drawn for a single page, an empty adapter, or in the layout editor
            // preview.
            if(numChildren <= 1 || isInEditMode()){
                return;
            }
            final int occurrencesInView = scrollOffsetX + viewOffsetX;
            final int occurrencesInViewY = scrollOffsetY + viewOffsetY;

            // Starts half the row's span left of centre so the row is centred. For example, width
            // 300 and 3 pages give distance 100 and centre 150, so the dots sit at 50, 150 and
            // 250.
            int x = occurrencesInView - (((numChildren - 1) * distance) / 2);
            int y = occurrencesInViewY;
            int selectedDotIndex = viewPager.getCurrentItem();
            for (int i = 0; i < numChildren; i++) {
                if (i == selectedDotIndex) {
                    canvas.drawCircle(x, y, radius, selectedPaint);
                }else {
                    canvas.drawCircle(x, y, radius, defaultPaint);
                }
                // The outline is drawn over both kinds of fill, so every dot gets the stroke.
                canvas.drawCircle(x, y, radius, strokePaint);
                x += distance;
            }
        }
    }

    /**
     * These colour setters change a paint used by the next draw; they do not call invalidate
     * themselves.
     */
    public void setStrokeColor(int color){
        strokePaint.setColor(color);
    }

    public void setSelectedFillColor(int color){
        selectedPaint.setColor(color);
    }

    public void setFillColor(int color){
        defaultPaint.setColor(color);
    }

    /**
     * Scales by the display density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 4 dip at density 2.625 gives 10.5, which becomes 11. It reads resources from
     * NNApplication.getContext(), so it needs no view instance.
     */
    public static int convertDIPToPixels(double dip) {
        Context context = NNApplication.getContext();
        Resources r = context.getResources();
        double px = dip * r.getDisplayMetrics().density;
        return (int)(px + 0.5);
    }
}
