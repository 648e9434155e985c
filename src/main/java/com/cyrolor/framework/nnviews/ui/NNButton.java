/*
 * A Button that applies an asset font named in its XML attributes through CustomFontHelper; the
 * constructor without attributes leaves the default typeface.
 */
package com.cyrolor.framework.nnviews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class NNButton extends Button {

    public NNButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // isInEditMode is true in a layout editor preview, so no font lookup happens there.
        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }

    public NNButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }

    public NNButton(Context context) {
        super(context);
    }
}
