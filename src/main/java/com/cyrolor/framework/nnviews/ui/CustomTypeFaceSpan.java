/*
 * Applies a fixed typeface to the characters a span covers, both when text is measured and when it
 * is drawn, so line widths match what is painted.
 */
package com.cyrolor.framework.nnviews.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypeFaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;

    public CustomTypeFaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        // OR keeps the paint's existing flags and adds subpixel positioning.
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
