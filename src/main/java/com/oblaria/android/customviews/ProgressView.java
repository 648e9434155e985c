/*
 * A frame that inflates the progress layout into itself and starts a repeating rotation animation
 * on its logo as soon as it is built. Each constructor passes on to the four-argument one, which
 * calls init once.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.oblaria.android.R;
import com.oblaria.android.databinding.ProgressDialogBinding;

public class ProgressView extends FrameLayout {

    /**
     * Stays null in the layout editor, because the plain inflater path is used there.
     */
    ProgressDialogBinding binding;

    /**
     * Each shorter constructor fills in null or 0 for the missing arguments and passes on to the
     * next one, so init runs exactly once.
     */
    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The editor preview gets the layout without data binding and without animation.
        if (isInEditMode()) {
            LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog, this, true);
        } else {
            binding = ProgressDialogBinding.inflate(LayoutInflater.from(getContext()), this, true);
            // The animation is started here, once, and nothing in this class stops it.
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely);
            binding.baseProgressLogo.startAnimation(rotateAnimation);
        }
    }
}
