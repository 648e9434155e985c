/*
 * A checkable text view whose label follows its checked state, reading "Stop timer" while checked
 * and "Start timer" otherwise, with the same custom-font handling from XML attributes as
 * NNRadioButton.
 */
package com.oblaria.android.features.timer;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import com.cyrolor.framework.nnviews.ui.CustomFontHelper;

public class StartTimerButton extends AppCompatCheckedTextView {

    public StartTimerButton(Context context) {
        super(context);
    }

    public StartTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }

    public StartTimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            CustomFontHelper.setCustomFont(this, context, attrs);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The base state is updated first; the label is then set on every call, so it matches the
        // state even when the state did not change.
        super.setChecked(checked);

        if(checked) {
            setText("Stop timer");
        } else {
            setText("Start timer");
        }
    }
}
