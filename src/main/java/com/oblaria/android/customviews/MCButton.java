/*
 * A button whose typeface comes from FontUtil, using the font family and style attributes that
 * MCTextView declares, with all caps turned off and subpixel text rendering added.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.oblaria.android.R;
import com.oblaria.android.utils.FontUtil;

public class MCButton extends AppCompatButton {

    public MCButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MCButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {

        // In the layout editor nothing here is applied, so all caps and the default typeface stay
        // in the preview.
        if (!isInEditMode()) {
            TypedArray array = getContext().obtainStyledAttributes(attributeSet, R.styleable.MCTextView);

            // With no font attributes the button uses family 0 and Typeface.NORMAL.
            int textStyle = array.getInt(R.styleable.MCTextView_font_style, Typeface.NORMAL);
            int fontFamily = array.getInt(R.styleable.MCTextView_font_family, 0);
            array.recycle();
            setAllCaps(false);
            setTypeface(FontUtil.getTypeface(getContext(), fontFamily, textStyle));
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
