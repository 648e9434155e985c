package com.oblaria.android.checkout.quickcheckout.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.checkout.api.model.basket.PaymentCard;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.databinding.ItemQcheckoutPaymentViewBinding;
import com.oblaria.android.utils.Utils;

/**
 * Quick-checkout row of the chosen payment method: PayPal, a saved card, or a new card, with
 * buttons to change the method and to add a gift card.
 */
public class QCheckoutPaymentMethodView extends LinearLayout {
    private ItemQcheckoutPaymentViewBinding binding;

    public QCheckoutPaymentMethodView(Context context) {
        super(context);
        if (!isInEditMode()) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_qcheckout_payment_view, this, true);
        }
    }

    /**
     * Shows the PayPal block or the card block, never both.
     */
    public void isPaypalPayment(boolean isPaypal) {
        binding.paymentMethodPaypalLayout.setVisibility(isPaypal ? VISIBLE : GONE);
        binding.paymentMethodCardLayout.setVisibility(isPaypal ? GONE : VISIBLE);
    }

    public void setChangePaymentListener(OnClickListener changePaymentListener) {
        binding.paymentMethodPaypalButton.setOnClickListener(changePaymentListener);
        binding.paymentMethodCardButton.setOnClickListener(changePaymentListener);
    }

    public void setAddGiftCardClickListener(OnClickListener addGiftCardClickListener) {
        binding.paymentMethodCardBlueButton.setOnClickListener(addGiftCardClickListener);
    }

    /**
     * A saved card: its type icon and masked number, and the CVV field with its warning.
     */
    public void setPaymentMethodView(PaymentCard card, OnClickListener changePaymentListener, OnClickListener addGiftCardClickListener) {
        setPaymentMethodView(changePaymentListener, addGiftCardClickListener);
        int resId = Utils.getResId("icn_" + card.getCardType());
        if (resId != 0) {
            binding.paymentMethodCardIcon.setImageResource(resId);
        }
        binding.paymentMethodCardNumber.setText(card.getMaskedNumber());
        binding.paymentMethodCardNumber.setVisibility(VISIBLE);
        binding.paymentMethodCardEditText.setVisibility(VISIBLE);
        binding.paymentMethodWarning.setVisibility(GONE);
        // the CVV typed here is the one Place order checks, and its warning is the alert it shows
        binding.paymentMethodCardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                QCheckoutManager.getInstance().setCvv(text.toString());
            }
        });
        QCheckoutManager.getInstance().setPlaceOrderInterface(new QCheckoutActivity.PlaceOrderInterface() {
            @Override
            public void showAlert(boolean visible) {
                binding.paymentMethodWarning.setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    /**
     * A new card, whose details are entered later: no number and no CVV field.
     */
    public void setPaymentMethodView(OnClickListener changePaymentListener, OnClickListener addGiftCardClickListener) {
        setChangePaymentListener(changePaymentListener);
        setAddGiftCardClickListener(addGiftCardClickListener);
        binding.paymentMethodCardNumber.setVisibility(GONE);
        binding.paymentMethodCardEditText.setVisibility(GONE);
        binding.paymentMethodWarning.setVisibility(GONE);
    }
}
