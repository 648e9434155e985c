/*
 * Shows one payment method row: construction inflates the data-binding layout into this view, and
 * bind hands a PaymentMethodModel to the layout while also setting the card image from the model's
 * resource id. The static helper sets an image resource on any ImageView without needing an
 * instance.
 */
package com.oblaria.android.reusableviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.databinding.PaymentMethodViewBinding;
import com.oblaria.android.reusableviews.model.PaymentMethodModel;

public class PaymentMethodView extends RelativeLayout {

    PaymentMethodViewBinding binding;

    public PaymentMethodView(Context context) {
        this(context, null);
    }

    public PaymentMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Skipped in the layout editor preview, which leaves binding null there.
        if (!isInEditMode()) {
            setUp();
        }
    }

    public static void setImageViewResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }

    private void setUp() {
        binding = PaymentMethodViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void bind(PaymentMethodModel model) {
        binding.setPaymentItem(model);
        // The card image is set directly from getImageResources, in addition to the bound
        // paymentItem variable.
        binding.cardImage.setImageResource(model.getImageResources());
    }
}
