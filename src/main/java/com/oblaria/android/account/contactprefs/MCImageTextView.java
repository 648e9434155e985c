/*
 * Inflates an image-and-text layout and hides its text view whenever the text set through setText
 * is empty.
 */
package com.oblaria.android.account.contactprefs;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblaria.android.databinding.ContactPrefsImageTextBinding;

public class MCImageTextView extends LinearLayout {
    public ContactPrefsImageTextBinding binding;

    public MCImageTextView(Context context) {
        this(context, null, 0);
    }

    public MCImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        binding = ContactPrefsImageTextBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * An empty Spanned hides the text view with GONE, so it takes no space; non-empty text makes
     * it visible again. Before setText is first called, the layout's own visibility applies.
     */
    private void validate() {
        binding.contactPrefsText.setVisibility(!TextUtils.isEmpty(binding.contactPrefsText.getText())
                ? VISIBLE
                : GONE);
    }

    public void setText(Spanned text) {
        binding.contactPrefsText.setText(text);
        validate();
    }
}
