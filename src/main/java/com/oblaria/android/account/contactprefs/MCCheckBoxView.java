/*
 * Row view pairing a checkbox with an icon image; a click anywhere on the row flips the checkbox,
 * and the protected helpers let subclasses and same-package code read, set, label, bold and
 * decorate it.
 */
package com.oblaria.android.account.contactprefs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaria.android.customviews.MCCheckbox;
import com.oblaria.android.databinding.ViewContactPrefsCheckboxBinding;

public class MCCheckBoxView extends LinearLayout {

    public ViewContactPrefsCheckboxBinding binding;

    public MCCheckBoxView(Context context) {
        this(context, null, 0);
    }

    public MCCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        binding = ViewContactPrefsCheckboxBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // The listener sits on this LinearLayout, so it receives clicks on the row area; it
        // toggles through isChecked and setChecked, so the checked state lives only in the
        // checkbox.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                setChecked(!isChecked());
            }
        });
    }

    protected boolean isChecked() {
        return binding.checkbox.isChecked();
    }

    protected MCCheckbox getCheckbox() {
        return binding.checkbox;
    }

    protected void setChecked(final boolean checked) {
        binding.checkbox.setChecked(checked);
    }

    protected void setCheckBoxText(final CharSequence text) {
        binding.checkbox.setText(text);
    }

    protected void setBoldText() {
        binding.checkbox.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Takes a drawable resource id and loads it against this view's context, so theme-dependent
     * drawables resolve for that context.
     */
    protected void setPrefIcon(int drawable){
        binding.contactPrefsImage.
                setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
    }
}
