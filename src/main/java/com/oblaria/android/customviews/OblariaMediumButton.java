/*
 * A deprecated button that sets its typeface from the bundled asset font file OblariaMedium.ttf,
 * outside the layout editor. Each instance loads the typeface from assets on construction, and
 * nothing is cached in this class.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

@Deprecated
public class OblariaMediumButton extends AppCompatButton {

    public OblariaMediumButton(Context context) {
        super(context);
        setTypeFace(context);
    }

    public OblariaMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }

    public OblariaMediumButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFace(context);
    }

    private void setTypeFace(Context context) {
        if (!isInEditMode()) {
            // The asset path is relative to the assets folder.
            Typeface tf = Typeface
                    .createFromAsset(context.getAssets(), "fonts/OblariaMedium.ttf");
            setTypeface(tf);
        }
    }
}
