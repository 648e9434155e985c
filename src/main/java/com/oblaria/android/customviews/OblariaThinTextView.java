/*
 * A deprecated text view that sets its typeface from the bundled asset font file OblariaThin.ttf,
 * outside the layout editor. Each instance loads the typeface from assets on construction, and
 * nothing is cached in this class.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

@Deprecated
public class OblariaThinTextView extends AppCompatTextView {
    public OblariaThinTextView(Context context) {
        super(context);
        setTypeFace(context);
    }

    public OblariaThinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }

    public OblariaThinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    /**
     * set type face
     */
    private void setTypeFace(Context context) {
        if (!isInEditMode()) {
            // The path is relative to the assets folder, and the file is read again for every
            // instance.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/OblariaThin.ttf");
            setTypeface(tf);
        }
    }
}
