/*
 * Keeps a vertical ScrollView from taking over mostly horizontal drags meant for its children. It
 * sums the absolute movement along each axis since the latest down event. While the horizontal sum
 * is larger, it declines to intercept; otherwise ScrollView's own interception decides.
 */
package com.cyrolor.framework.nnviews.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NNScrollView extends ScrollView {

    private float xDistance, yDistance, lastX, lastY;

    public NNScrollView(Context context) {
        super(context);
    }

    public NNScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Each move adds its absolute step, so back-and-forth motion still adds up. For
                // example, steps of (5,2) then (3,4) give 8 against 6, so interception is
                // declined.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // Mostly horizontal gestures are left to the children
                if (xDistance > yDistance)
                    return false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
