/*
 * An edit text whose typeface comes from FontUtil. Constructors without attributes set it
 * directly, and those with attributes read the font family and style from the MCTextView
 * attributes. All of this is skipped in the layout editor.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.oblaria.android.R;
import com.oblaria.android.utils.FontUtil;

public class MCEditText extends AppCompatEditText {

    /**
     * Uses family 1 and style 5, the same values init falls back to when the attributes are
     * missing.
     */
    public MCEditText(Context context) {
        super(context);
        if (!isInEditMode())
            setTypeface(FontUtil.getTypeface(getContext(), 1, 5));
    }

    /**
     * Uses the FontUtil overload that takes a single style value instead of a family and style
     * pair.
     */
    public MCEditText(Context context, @FontUtil.SansFont int style) {
        super(context);
        if (!isInEditMode())
            setTypeface(FontUtil.getTypeface(getContext(), style));
    }

    public MCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init(attrs);
    }

    public MCEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            init(attrs);
    }

    public void init(AttributeSet attributeSet) {
        TypedArray array = getContext().obtainStyledAttributes(attributeSet, R.styleable.MCTextView);

        // The defaults (family 1, style 5) differ from the ones used by MCTextView and MCButton (0
        // and NORMAL).
        int textStyle = array.getInt(R.styleable.MCTextView_font_style, 5);
        int fontFamily = array.getInt(R.styleable.MCTextView_font_family, 1);
        array.recycle();
        setTypeface(FontUtil.getTypeface(getContext(), fontFamily, textStyle));
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
