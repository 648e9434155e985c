/*
 * A text view whose typeface comes from FontUtil, chosen from the font family and style attributes
 * or from a single style value. XML inflation goes through init, which also adds subpixel text
 * rendering. setFontStyle can change the font after creation. In the layout editor the
 * constructors leave the default font.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.oblaria.android.R;
import com.oblaria.android.utils.FontUtil;

public class MCTextView extends AppCompatTextView {

    /**
     * Family 0 and Typeface.NORMAL are the same values init uses when the attributes are missing.
     */
    public MCTextView(Context context) {
        super(context);
        if (!isInEditMode())
            setTypeface(FontUtil.getTypeface(getContext(), 0, Typeface.NORMAL));
    }

    public MCTextView(Context context, @FontUtil.SansFont int style) {
        super(context);
        if (!isInEditMode())
            setTypeface(FontUtil.getTypeface(getContext(), style));
    }

    /**
     * The edit-mode check is done inside init rather than here.
     */
    public MCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MCTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attributeSet) {
        if (!isInEditMode()) {
            TypedArray array = getContext().obtainStyledAttributes(attributeSet, R.styleable.MCTextView);

            int textStyle = array.getInt(R.styleable.MCTextView_font_style, Typeface.NORMAL);
            int fontFamily = array.getInt(R.styleable.MCTextView_font_family, 0);

            array.recycle();

            setTypeface(FontUtil.getTypeface(getContext(), fontFamily, textStyle));
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    /**
     * Unlike the constructors, this has no edit-mode check and does not add the subpixel flag.
     */
    public void setFontStyle(@FontUtil.SansFont int style) {
        Typeface typeface = FontUtil.getTypeface(getContext(), style);
        setTypeface(typeface);
    }
}
