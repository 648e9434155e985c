/*
 * Wraps a submit button and a divider line from an inflated layout, with helpers that set the
 * label, switch the button between an active and an inactive look, and show or hide the line.
 */
package com.oblaria.android.account.contactprefs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.databinding.ContactPrefsButtonBinding;

public class MCButtonView extends LinearLayout {
    /**
     * Public, so callers can reach the inflated button and line directly.
     */
    public ContactPrefsButtonBinding binding;

    public MCButtonView(Context context) {
        this(context, null, 0);
    }

    public MCButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        binding = ContactPrefsButtonBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void setText(String text) {
        binding.contactPrefsSubmitButton.setText(text);
    }

    /**
     * Inactive sets the light grey background and removes the click listener; active only sets the
     * light green background and leaves listeners as they are, so a caller must set a listener
     * again after an inactive call. A null Boolean throws NullPointerException when unboxed.
     */
    public void buttonActive(Boolean active) {
        if (active) {
            binding.contactPrefsSubmitButton.
                    setBackgroundColor(ContextCompat.getColor(getContext(),R.color.light_green));
        } else {
            binding.contactPrefsSubmitButton.
                    setBackgroundColor(ContextCompat.getColor(getContext(),R.color.light_grey));
            binding.contactPrefsSubmitButton.setOnClickListener(null);
        }
    }

    public void lineVisibility(Boolean lineVisibility){
        if (lineVisibility){
            binding.contactPrefsLine.setVisibility(VISIBLE);
        } else {
            binding.contactPrefsLine.setVisibility(GONE);
        }
    }
}
