/*
 * Shows a title and subtitle pair, hiding each text that is null or empty and collapsing the whole
 * header when the title is absent.
 */
package com.oblaria.android.reusableviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.databinding.ViewCheckoutHeaderBinding;

/**
 * A custom view for displaying the title and subtitle of a section in the checkout screen
 */
public class CheckoutHeaderView extends RelativeLayout {

    /**
     * Null in edit mode, where init inflates the layout without binding it.
     */
    private ViewCheckoutHeaderBinding binding;

    public CheckoutHeaderView(Context context) {
        super(context);
        init(context);
    }

    public CheckoutHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckoutHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CheckoutHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.view_checkout_header, this, true);
        } else {
            binding = ViewCheckoutHeaderBinding.inflate(LayoutInflater.from(context), this, true);
        }
    }

    /**
     * Returns this so callers can chain further calls on the header.
     */
    public CheckoutHeaderView setText(String title, String subtitle) {
        binding.checkoutHeaderTitleText.setText(title);
        binding.checkoutHeaderSubtitleText.setText(subtitle);
        binding.checkoutHeaderTitleText.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        binding.checkoutHeaderSubtitleText.setVisibility(!TextUtils.isEmpty(subtitle) ? View.VISIBLE : View.GONE);
        // The header's own visibility follows only the title. For example, title "" with subtitle
        // "Step 2" makes the whole view GONE, even though the subtitle view was set visible.
        setVisibility(binding.checkoutHeaderTitleText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        return this;
    }
}
