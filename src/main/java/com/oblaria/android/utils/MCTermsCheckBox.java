/*
 * A row holding the terms checkbox from its inflated binding. Clicking anywhere on the row toggles
 * the checkbox, and checkBoxError swaps the icon drawn to its left between an error marker and an
 * ok marker.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCCheckbox;
import com.oblaria.android.databinding.ViewTermsCheckboxBinding;

public class MCTermsCheckBox extends LinearLayout {

    public ViewTermsCheckboxBinding binding;

    public MCTermsCheckBox(Context context) {
        super(context);

        // In the layout editor nothing is inflated, and binding stays null.
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        binding = ViewTermsCheckboxBinding.inflate(LayoutInflater.from(getContext()), this, true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current state through isChecked and writes the inverse through
                // setChecked, so the row and the box share the single checked state held by the
                // checkbox.
                setChecked(!isChecked());
            }
        });
    }

    public boolean isChecked() {
        return binding.termsCheckbox.isChecked();
    }

    public MCCheckbox getCheckbox() {
        return binding.termsCheckbox;
    }

    public void setChecked(boolean checked) {
        binding.termsCheckbox.setChecked(checked);
    }

    public void checkBoxError(Boolean visible) {
        if (visible) {
            binding.termsCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_notify_error, 0, 0, 0);
        } else {
            binding.termsCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_notify_ok, 0, 0, 0);
        }
    }

}
