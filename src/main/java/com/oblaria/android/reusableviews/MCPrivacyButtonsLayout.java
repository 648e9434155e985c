/*
 * Shows terms-and-conditions and privacy texts from a PrivacyModel and passes taps on them to an
 * optional PrivacyInterface.
 */
package com.oblaria.android.reusableviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaria.android.databinding.PrivacyButtonsLayoutBinding;
import com.oblaria.android.reusableviews.model.PrivacyModel;

public class MCPrivacyButtonsLayout extends LinearLayout {
    private PrivacyButtonsLayoutBinding binding;
    PrivacyInterface privacyInterface;


    public MCPrivacyButtonsLayout(Context context) {
        super(context);
        // In the layout editor nothing is inflated and binding stays null.
        if (!isInEditMode()) {
            init();
        }
    }


    public MCPrivacyButtonsLayout(final Context context, PrivacyInterface privacyInterface) {
        this(context);
        // This is set after this(context) has already run init. That still works because the click
        // handlers read privacyInterface when tapped, not when they are registered.
        this.privacyInterface = privacyInterface;

    }

    private void init() {
        binding = PrivacyButtonsLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.privacyTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the one-argument constructor was used, and then taps are ignored.
                if (privacyInterface != null) {
                    privacyInterface.privacyClicked();
                }
            }
        });

        binding.tAndCTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyInterface != null) {
                    privacyInterface.tnCClicked();
                }

            }
        });
    }

    public void setModel(PrivacyModel model) {
        binding.tAndCTextView.setText(model.getTncText());
        binding.privacyTextView.setText(model.getPrivacyText());
    }

    public interface PrivacyInterface {
        void tnCClicked();

        void privacyClicked();
    }
}
