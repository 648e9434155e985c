/*
 * A section header that inflates its own layout and shows a title, an optional subtitle and
 * padding chosen by a style value. XML attributes are read by raw index: 2 gives the title, 1 the
 * subtitle and 0 the style. Order matters because setSubTitle always calls setStyle(0), which
 * resets the padding; init applies the style 1 padding only after setting the subtitle, so it is
 * not overwritten.
 */
package com.oblaria.android.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.oblaria.android.R;
import com.oblaria.android.databinding.ItemSectionHeaderBinding;

public class SectionHeaderView extends FrameLayout {
    /**
     * Created in init before any attribute is applied, so every setter below can use it.
     */
    ItemSectionHeaderBinding binding;

    public SectionHeaderView(Context context) {
        this(context, null);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(21)
    public SectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        binding = ItemSectionHeaderBinding.inflate(LayoutInflater.from(getContext()), this, true);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SectionHeaderView);
            // A missing title or subtitle attribute gives null, which hides that text view.
            setTitle(array.getString(2));
            setSubTitle(array.getString(1));
            int style = array.getInt(0, 0);
            // Style 1 hides the subtitle and uses the smaller vertical padding; any other value
            // keeps what setSubTitle set.
            if (style == 1) {
                binding.sectionHeaderText2.setVisibility(GONE);
                final int top_bottom = getResources().getDimensionPixelSize(R.dimen.components_global_configuration_section_header_vspace_small);
                final int start_end = getResources().getDimensionPixelSize(R.dimen.components_global_configuration_margin_section_header);
                binding.sectionHeader.setPadding(start_end, top_bottom, start_end, top_bottom);
            }
            array.recycle();
        }
    }

    public void setTitle(String title) {
        binding.sectionHeaderText1.setText(title);
        binding.sectionHeaderText1.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setSubTitle(String subTitle) {
        // Resets the header to visible with the normal padding, which undoes any earlier style 1
        // padding.
        setStyle(0);
        binding.sectionHeaderText2.setText(subTitle);
        binding.sectionHeaderText2.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /**
     * Style 0 shows the header with the normal padding. Any other value hides the whole header,
     * and style 1 also makes the subtitle visible first.
     */
    public void setStyle(int style) {
        final int start_end = getResources().getDimensionPixelSize(R.dimen.components_global_configuration_margin_section_header);
        final int top_bottom = getResources().getDimensionPixelSize(R.dimen.section_header_padding);
        if (style == 1) {
            binding.sectionHeaderText2.setVisibility(VISIBLE);
        }
        // Padding is applied below whether or not the header is hidden.
        binding.sectionHeader.setVisibility(style == 0 ? VISIBLE : GONE);

        binding.sectionHeader.setPadding(start_end, top_bottom, start_end, top_bottom);
    }

    /**
     * Colors the inner header view instead of this frame.
     */
    @Override
    public void setBackgroundColor(int bgColor) {
        binding.sectionHeader.setBackgroundColor(bgColor);
    }
}
