/*
 * Draws a filled circle with a thin black outline, using a colour given as a hex string. setColor
 * validates the string and builds the fill Paint, and reset makes the fill transparent. onDraw
 * paints the fill and then the outline on top of the image drawn by the superclass.
 */
package com.oblaria.android.basket.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.crashlytics.android.Crashlytics;
import com.oblaria.android.R;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.util.regex.Pattern;

/**
 * This view creates a Circle view and can apply colour on that.
 */
public class SwatchCircleView extends AppCompatImageView {

    /**
     * Stays null until setColor or reset is called, and onDraw draws no circle while it is null.
     */
    private Paint color;
    private Paint stroke;

    public SwatchCircleView(Context context) {
        super(context);

        init();
    }

    public SwatchCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SwatchCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // In the layout editor the outline Paint is not created, so no stroke exists there.
        if (!isInEditMode()) {
            stroke = new Paint();
            stroke.setAntiAlias(true);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(Utils.convertDpToPixelFloat(0.5f));
            stroke.setColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    /**
     * Set color of the view
     *
     * @param col The hex color
     */
    public void setColor(String col) {
        // A bare value such as "FF0000" becomes "#FF0000" before it is validated. col must not be
        // null.
        if (!col.startsWith("#")) {
            col = "#" + col;
        }

        color = new Paint();
        color.setAntiAlias(true);

        // The string must match the hex pattern from settings and must also parse. If either step
        // fails, the failure is logged and the view falls back to reset.
        if (Pattern.matches(NNSettings.string("HexColourRegex"),  col)) {
            try {
                color.setColor(Color.parseColor(col));

                invalidate();

                return;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        reset();
    }
    
    /**
     * Remove anything on the view
     */
    public void reset() {
        color = new Paint();
        color.setAntiAlias(true);
        color.setColor(Color.TRANSPARENT);
        // Resource 0 clears any image that was set on the view.
        setImageResource(0);

        invalidate();
    }

    /**
     * Return SwatchCircleView instance
     *
     * @return instance of the SwatchCircleView
     */
    public SwatchCircleView getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (color != null) {
            // The radius is half the height minus one pixel, with integer division. For example, a
            // 40x40 view gives centre (20, 20) and radius 19, which keeps the outline inside the
            // bounds. The view should be at least as wide as it is tall.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 1, color);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 1, stroke);
        }
    }
}
