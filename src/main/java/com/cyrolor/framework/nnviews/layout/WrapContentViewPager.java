package com.cyrolor.framework.nnviews.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose height follows its first child unless an exact height is imposed.
 */
public class WrapContentViewPager extends ViewPager {

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the child at index 0 is measured to decide the height.
        View view = getChildAt(0);

        if (view != null) {
            // The child is measured again with the pager's own specs so that its measured height
            // is current.
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The width from ViewPager's own measurement is kept. Only the height is replaced.
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view));
    }

    /**
     * @param measureSpec Specification about how big should the children of the ViewPager be
     * @param view        First child of the ViewPager
     * @return Height value for the measuredDimension
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(measureSpec); // Mode for the heightMeasureSpec
        int heightSize = MeasureSpec.getSize(measureSpec); // Size for the heightMeasureSpec

        // With EXACTLY, the spec size is used. With AT_MOST, the child height is capped, so a 300
        // px child with a 250 px limit gives 250. With UNSPECIFIED, the child height is used, and
        // with no child the height is 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            // Explicit height set so we set the measureSpec height size set to the ViewPager heightSize
            result = heightSize;
        } else {
            // Set default height size 0
            result = 0;

            // If the child view is not null we set the result height size to the view measured height
            if (view != null) {
                result = view.getMeasuredHeight();
            }

            // Limit the height to the maximum size allowed
            if (heightMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, heightSize);
            }
        }
        return result;
    }

}
