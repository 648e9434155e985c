/*
 * Draws a filled circle with an outline on top of whatever the parent image view renders, sized
 * from a radius and a stroke width. initialize reads the styled attributes, builds the fill and
 * stroke paints and sets the layout size, and onDraw then paints both circles at the centre of the
 * view. Colours can be set as ints or as hex strings, and an invalid hex string calls reset.
 * Builder wraps an existing view and forwards each call to it, returning itself so calls can be
 * chained.
 */
package com.cyrolor.framework.nnviews.imaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnviews.R;

import java.util.regex.Pattern;

/**
 * A circular image view that has been added to the NNFramework as base class
 * It has Builder for easy building of object
 */
public class NNCircleImageView extends NNImageView {
    /**
     * Matches '#' followed by exactly six or three hex digits, so an eight-digit value with alpha
     * fails and is treated as invalid.
     */
    private static final String HEX_COLOUR_REGEX = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
    // The fill color paint.
    private Paint fillPaint;

    // The stroke paint.
    private Paint strokePaint;

    // The stroke width
    private int strokeWidth;

    //The desired radius of the view
    private int radius;

    /**
     * Instantiates a new nn circle image view.
     */
    public NNCircleImageView(Context context) {
        super(context);
        initialize(null);
    }

    /**
     * Instantiates a new nn circle image view.
     */
    public NNCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Instantiates a new nn circle image view.
     */
    public NNCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    public NNCircleImageView(Context context, int radius) {
        super(context);
        // The radius is stored before initialize runs, so the radius == 0 check there skips the
        // XML radius and keeps this one.
        this.radius = radius;
        setRadius(radius);
        initialize(null);
    }

    /**
     * Initializes the view
     */
    private void initialize(AttributeSet attrs) {
        // Load attributes
        if (!isInEditMode()) {
            @SuppressWarnings("resource")
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NNCircleImageView);

            final int fillColor = a.getColor(R.styleable.NNCircleImageView_fill_color, Color.GREEN);
            final int strokeColor = a.getColor(R.styleable.NNCircleImageView_stroke_color, Color.BLACK);
            strokeWidth = a.getDimensionPixelOffset(R.styleable.NNCircleImageView_stroke_width, NNUtils.convertDpToPixel(1));
            // A radius of 0 counts as unset and falls back to the radius attribute, or to 12dp
            // when that attribute is absent.
            if (radius == 0) {
                this.radius = a.getDimensionPixelOffset(R.styleable.NNCircleImageView_radius, NNUtils.convertDpToPixel(12));
                this.setRadius(radius);
            }

            a.recycle();

            // Set the fill color paint.
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillColor);

            // Set the stroke paint.
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        } else {
            // In edit mode no paints are created, so onDraw draws no circles and the view shows
            // only the red background.
            setBackgroundColor(Color.RED);
            LayoutInflater.from(getContext()).inflate(R.layout.item_circle_image, null, false);
        }
        // Override the size of the view and support strokes
        this.setLayoutParams(new ViewGroup.LayoutParams(radius * 2 + strokeWidth, radius * 2 + strokeWidth));
    }

    /**
     * Utility method for parsing and setting a fill colour from a hex value
     */
    public void setFillColorHexValue(final String hexValue) {
        // The colour is only applied when isValidHexValue agrees, so the -1 returned for bad input
        // is never used as a colour here.
        final int colour = getColorFromHexValue(hexValue);
        // Invalid or empty input clears the view through reset.
        if (isValidHexValue(hexValue)) {
            fillPaint.setColor(colour);
            invalidate();
        } else {
            reset();
        }
    }

    /**
     * Utility method for parsing and setting a stroke colour from a hex value
     */
    public void setStrokeColorHexValue(final String hexValue) {
        final int colour = getColorFromHexValue(hexValue);
        if (isValidHexValue(hexValue)) {
            strokePaint.setColor(colour);
            invalidate();
        } else {
            reset();
        }
    }

    /**
     * Null-checked because the paints stay null in edit mode. Unlike the hex setters, this does
     * not call invalidate.
     */
    public void setFillColor(final int fillColor) {
        if ((fillPaint) != null) {
            fillPaint.setColor(fillColor);
        }
    }

    public void setStrokeColor(final int strokeColor) {
        if ((strokePaint) != null) {
            strokePaint.setColor(strokeColor);
        }
    }

    /**
     * Makes the fill transparent, sets the stroke back to black and clears the image through
     * resource id 0, which leaves an empty black ring.
     */
    public void reset() {
        fillPaint.setColor(Color.TRANSPARENT);
        strokePaint.setColor(Color.BLACK);
        setImageResource(0);

        invalidate();
    }

    public void setRadius(final int radius) {
        this.radius = radius;

        final ViewGroup.LayoutParams mLayout = this.getLayoutParams();
        if (mLayout != null) {
            // For example, radius 12 and stroke width 2 give 12*2 + 2*2 = 28 pixels each way. The
            // view is only resized when layout params already exist.
            mLayout.width = radius * 2 + strokeWidth * 2;
            mLayout.height = radius * 2 + strokeWidth * 2;
            this.setLayoutParams(mLayout);
        }
    }

    public int getRadius() {
        return radius;
    }

    public void setStrokeWidth(final int strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(strokeWidth);
        }
        // Re-applies the current radius so the layout size picks up the new stroke width.
        setRadius(radius);
        invalidate();
    }

    public void enableShadow() {
        // Shadow layers on shapes render only in software layers. The blur is radius / 4 in
        // integer division, so a radius below 4 gives a blur of 0, which removes the shadow.
        this.setLayerType(LAYER_TYPE_SOFTWARE, fillPaint);
        fillPaint.setShadowLayer(radius / 4, 0, 0, Color.BLACK);
        invalidate();
    }

    public NNCircleImageView getView() {
        return this;
    }

    private int getColorFromHexValue(String hexValue) {
        // Returns -1 for empty or non-matching input. That value equals opaque white, so callers
        // must rely on isValidHexValue rather than test the sentinel.
        int colour = -1;
        if (!TextUtils.isEmpty(hexValue)) {
            if (!hexValue.startsWith("#")) {
                hexValue = "#" + hexValue;
            }
            if (Pattern.matches(HEX_COLOUR_REGEX, hexValue)) {
                // Expands the short form because Color.parseColor accepts only six or eight
                // digits, e.g. "#f0a" becomes "#ff00aa".
                if (hexValue.length() == 4) {
                    final char r = hexValue.charAt(1);
                    final char g = hexValue.charAt(2);
                    final char b = hexValue.charAt(3);
                    hexValue = "#" + r + r + g + g + b + b;
                }
                colour = Color.parseColor(hexValue);
            }
        }
        return colour;
    }

    private boolean isValidHexValue(final String hexValue) {
        // Adds the '#' prefix in the same way as getColorFromHexValue, so "ff0000" and "#ff0000"
        // are both valid.
        return !TextUtils.isEmpty(hexValue)
                && Pattern.matches(HEX_COLOUR_REGEX, hexValue.startsWith("#") ? hexValue : "#" + hexValue);
    }

    /**
     * @param nnCircleImageView The NNCircleImageView to build and control
     * @return A builder object to access the "nnCircleImageView" with a fluent interface
     */
    public static Builder init(final NNCircleImageView nnCircleImageView) {
        return new Builder(nnCircleImageView);
    }

    /**
     * The Builder Class
     */
    public static class Builder {
        private NNCircleImageView circleImageView;

        /**
         * Wraps the given view rather than creating one, so each setter changes that view at once.
         */
        public Builder(final NNCircleImageView nnCircleImageView) {
            this.circleImageView = nnCircleImageView;
        }

        public Builder setFillColor(int fillColor) {
            this.circleImageView.setFillColor(fillColor);
            return this;
        }

        /**
         * Goes through the hex path, so an invalid string resets the whole view instead of being
         * ignored.
         */
        public Builder setFillColor(String hexValue) {
            this.circleImageView.setFillColorHexValue(hexValue);
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.circleImageView.setStrokeColor(strokeColor);
            return this;
        }

        public Builder setStrokeColor(String hexValue) {
            this.circleImageView.setStrokeColorHexValue(hexValue);
            return this;
        }

        public Builder setStrokeWidth(final int strokeWidth) {
            circleImageView.setStrokeWidth(strokeWidth);
            return this;
        }

        public Builder setRadius(final int radius) {
            circleImageView.setRadius(radius);
            return this;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fillPaint != null) {
            // Both circles share the same centre and radius. The stroke straddles the edge, which
            // is why the layout size leaves room for the stroke width. They are drawn after
            // super.onDraw, so they cover the image.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
        }
    }
}
