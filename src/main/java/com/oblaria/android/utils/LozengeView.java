/*
 * A framed text label whose outline and text colour both come from the "LozengeColour" setting.
 * The other constructors chain to the three-argument one, which inflates and styles the layout
 * outside the layout editor. setLozenge then fills in the text, or hides the view when no text is
 * given.
 */
package com.oblaria.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.oblaria.android.R;
import com.oblaria.android.databinding.LozengeBinding;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class LozengeView  extends FrameLayout {

    private LozengeBinding binding;

    public LozengeView(Context context) {
        this(context, null);
    }

    public LozengeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LozengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(attrs);
        }
    }


    private void init(AttributeSet attrs) {
        binding = LozengeBinding.inflate(LayoutInflater.from(getContext()), this, true);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LozengeView);
        // The strokeWidth attribute defaults to 2, and a negative value also falls back to 2. The
        // dimension is truncated to whole pixels, so 2.7 becomes 2.
        int tempStrokeWidth = (int) (a.getDimension(R.styleable.LozengeView_strokeWidth, 2) >= 0 ? a.getDimension(R.styleable.LozengeView_strokeWidth, 2) : 2);

        // The text's background in the layout must be a GradientDrawable for the cast on the next
        // line to succeed.
        int strokeColour = SettingsManager.getInstance().getColourInt("LozengeColour");
        ((GradientDrawable) binding.lozengeText.getBackground()).setStroke(tempStrokeWidth, strokeColour);

        binding.lozengeText.setTextColor(strokeColour);

        a.recycle();
    }

    public void setLozenge(String text) {
        setLozenge(text, true);
    }

    /**
     * Empty or null text hides the view: GONE by default, or INVISIBLE to keep its space.
     * Non-empty text only sets the text and leaves visibility as it is.
     */
    public void setLozenge(String text, boolean goneOnFail) {

        if (!TextUtils.isEmpty(text)) {
            binding.lozengeText.setText(text);
        } else if (goneOnFail) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.INVISIBLE);
        }

    }
}
