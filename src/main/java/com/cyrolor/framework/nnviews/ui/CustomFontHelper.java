package com.cyrolor.framework.nnviews.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyrolor.framework.nnviews.R;

public class CustomFontHelper {

    /**
     * Reads the nnfont attribute from the XML attributes and applies it as a font asset name.
     */
    public static void setCustomFont(TextView textView, Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFont);

        // Null when the attribute is absent, which leaves the view's current typeface unchanged.
        String fontName = attributeArray.getString(R.styleable.CustomFont_nnfont);

        setCustomFont(textView, fontName, context);

        // Recycling returns the array to the shared pool, so it is only read before this call.
        attributeArray.recycle();
    }

    /**
     * A null name or a font that fails to load leaves the typeface as it was.
     */
    public static void setCustomFont(TextView textView, String fontName, Context context) {

        // Check if there is a font name specified
        if (fontName != null) {
            // Tries to create the typeface from the cache
            Typeface customFont = FontCache.get(fontName, context);
            // If a typeface is returned
            if (customFont != null) {
                // Assign it to the TextView
                textView.setTypeface(customFont);
            }
        }
    }

}
