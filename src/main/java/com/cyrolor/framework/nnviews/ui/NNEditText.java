/*
 * An EditText that applies an asset font named in its XML attributes through CustomFontHelper; the
 * constructor without attributes leaves the default typeface.
 */
package com.cyrolor.framework.nnviews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NNEditText extends EditText {

    public NNEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // isInEditMode is true in a layout editor preview, so no font lookup happens there.
        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }

    public NNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }

    public NNEditText(Context context) {
        super(context);
    }
}
