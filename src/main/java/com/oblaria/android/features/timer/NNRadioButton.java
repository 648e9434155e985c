/*
 * A radio button that applies a custom font from its XML attributes through CustomFontHelper. The
 * font is skipped in the layout-editor preview (isInEditMode), and the single-argument
 * constructor, which has no attributes, applies none.
 */
package com.oblaria.android.features.timer;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.cyrolor.framework.nnviews.ui.CustomFontHelper;

public class NNRadioButton extends AppCompatRadioButton {

    public NNRadioButton(Context context) {
        super(context);
    }

    public NNRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }

    public NNRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }
}
