/*
 * Custom LinearLayout that inflates the payment method selection card and hides the PayPal and
 * card rows when ApiCheckoutManager reports them unavailable. The owner then calls
 * setClickListeners, which wires the card row, the PayPal row and the gift card button. It also
 * hides the gift card button when QCheckoutManager does not allow adding gift cards.
 * setClickListeners uses the binding, so it needs the non-edit-mode branch of init to have run.
 */
package com.oblaria.android.checkout.quickcheckout.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.databinding.ItemQuickCheckoutSelectPaymentBinding;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class QCheckoutSelectPaymentMethodView extends LinearLayout {
    private OnClickListener cardClickListener;
    private OnClickListener paypalClickListener;
    private OnClickListener giftCardClickListener;
    private ItemQuickCheckoutSelectPaymentBinding binding;

    public QCheckoutSelectPaymentMethodView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_quick_checkout_select_payment, this, true);
            binding.checkoutPaymentHeader.setTitle(SettingsManager.getInstance().getString("QuickCheckoutSelectPaymentMethodTitle"));

            // Availability is checked only here, at construction, so later changes in
            // ApiCheckoutManager do not show or hide these rows again.
            if (!ApiCheckoutManager.getInstance().isPaypalAvailable()) {
                binding.checkoutPaymentPaypalLayout.setVisibility(GONE);
            }
            if (!ApiCheckoutManager.getInstance().isCardAvailable()) {
                binding.checkoutPaymentCardLayout.setVisibility(GONE);
            }
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_quick_checkout_select_payment, this, true);
        }

        // The view is built in code with only a Context, so full width and content height are set
        // here rather than from XML.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setClickListeners(OnClickListener cardClickListener, OnClickListener paypalClickListener, OnClickListener giftCardClickListener) {
        this.cardClickListener = cardClickListener;
        this.paypalClickListener = paypalClickListener;
        this.giftCardClickListener = giftCardClickListener;

        binding.checkoutPaymentCardLayout.setOnClickListener(cardClickListener);
        binding.checkoutPaymentPaypalLayout.setOnClickListener(paypalClickListener);
        binding.paymentMethodCardBlueButton.setOnClickListener(giftCardClickListener);

        // The button is only ever set to GONE here, never back to VISIBLE, so once hidden it stays
        // hidden on this view even if a later call finds gift cards allowed.
        if (!QCheckoutManager.getInstance().canAddGiftCards()) {
            binding.paymentMethodCardBlueButton.setVisibility(GONE);
        }
    }
}
