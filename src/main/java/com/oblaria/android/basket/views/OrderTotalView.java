/*
 * Fills a layout of price rows (subtotal, delivery, promo, optional gift card and total) with
 * labels read from SettingsManager and amounts formatted as British currency. After construction a
 * caller picks one init method. init suits the basket: it adds a free-delivery message and a
 * continue-shopping button. initForMyAccount hides both and sets every row to one typeface, and
 * initForCheckout adds a header, runs initForMyAccount and then overwrites the total label and
 * value. setForCheckoutSheet separately toggles whole sections and the background colour.
 */
package com.oblaria.android.basket.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.databinding.ViewOrderTotalBinding;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class OrderTotalView extends LinearLayout {

    /**
     * Created once in the constructor and used by every method to reach the inflated child views.
     */
    private ViewOrderTotalBinding binding;

    /**
     * Passes null attributes and zero style values, so this path reads no XML attributes.
     */
    public OrderTotalView(Context context) {
        this(context,  null, 0, 0);
    }

    public OrderTotalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // attachToRoot is true, so the inflated views become children of this LinearLayout itself.
        binding = ViewOrderTotalBinding.inflate(LayoutInflater.from(getContext()), this, true);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(double subtotal, double deliveryCharge, double promo, double total) {

        // Promo is added to subtotal before comparing with the threshold. For example, a threshold
        // of 50 with subtotal 42 and promo 0 gives 8, which is formatted into {REMAINING_AMOUNT}.
        double freeDeliveryDifference = freeDeliveryDifference (subtotal + promo);
        // A difference of zero or less (threshold reached, or threshold setting 0) hides the
        // message, though its text is still set below.
        binding.basketPromoMessage.setVisibility(freeDeliveryDifference > 0 ? VISIBLE : GONE);
        binding.basketPromoMessage.setText(SettingsManager.getInstance().getString("BasketPromoFreeDeliveryMessage")
                .replace("{REMAINING_AMOUNT}", Currency.getDoubleAsBritishCurrencyString(freeDeliveryDifference)));

        binding.orderSubtotal.setText(SettingsManager.getInstance().getString("BasketTotalsSubtotalString"));
        binding.orderDeliveryCharge.setText(SettingsManager.getInstance().getString("BasketTotalsDeliveryString"));
        binding.orderPromoCode.setText(SettingsManager.getInstance().getString("BasketTotalsPromoString"));
        binding.orderTotal.setText(SettingsManager.getInstance().getString("BasketTotalsGrandTotalString"));

        binding.orderSubtotalValue.setText(Currency.getDoubleAsBritishCurrencyString(subtotal));
        binding.orderDeliveryChargeValue.setText(Currency.getDoubleAsBritishCurrencyString(deliveryCharge));

        // Exactly 0.0 hides the promo row; any other value, positive or negative, is shown with
        // the plain formatter.
        if (promo != 0.0) {
            binding.orderPromoLayout.setVisibility(VISIBLE);
            binding.orderPromoCodeValue.setText(Currency.getDoubleAsBritishCurrencyString(promo));
        } else {
            binding.orderPromoLayout.setVisibility(GONE);
        }

        binding.orderTotalValue.setText(Currency.getDoubleAsBritishCurrencyString(total));

        binding.orderContinueShopping.setText(R.string.continue_shopping_button);
        // The click casts the context to Activity, so the view must be built with an Activity
        // context or the click throws ClassCastException.
        binding.orderContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_SHOP"),
                        (Activity) getContext());
            }
        });
    }

    /**
     * Promo and gift card amounts are shown through the negative formatter. The free-delivery
     * message, continue-shopping button and verify image are hidden, and the separator is shown.
     */
    public void initForMyAccount(double subtotal, double deliveryCharge, double promo, double giftCard, double total) {

        binding.orderSubtotal.setText(SettingsManager.getInstance().getString("BasketTotalsSubtotalString"));
        binding.orderDeliveryCharge.setText(SettingsManager.getInstance().getString("BasketTotalsDeliveryString"));
        binding.orderPromoCode.setText(SettingsManager.getInstance().getString("BasketTotalsPromoString"));
        binding.orderTotal.setText(SettingsManager.getInstance().getString("BasketTotalsGrandTotalString"));

        binding.orderSubtotalValue.setText(Currency.getDoubleAsBritishCurrencyString(subtotal));
        binding.orderDeliveryChargeValue.setText(Currency.getDoubleAsBritishCurrencyString(deliveryCharge));
        binding.basketPromoMessage.setVisibility(GONE);

        // Unlike init, a zero promo does not set the row GONE here, so the row keeps whatever
        // visibility the layout or an earlier call gave it.
        if (promo != 0.0) {
            binding.orderPromoLayout.setVisibility(VISIBLE);
            binding.orderPromoCodeValue.setText(Currency.getDoubleAsNegativeBritishCurrencyString(promo));
        }

        // The same holds for the gift card: zero leaves the row and its label untouched.
        if (giftCard != 0.0) {

            binding.giftCardLabel.setText(SettingsManager.getInstance().getString("BasketTotalsGiftCardString"));

            binding.giftCardLayout.setVisibility(VISIBLE);
            binding.giftCardValue.setText(Currency.getDoubleAsNegativeBritishCurrencyString(giftCard));
        }

        binding.orderTotalValue.setText(Currency.getDoubleAsBritishCurrencyString(total));
        binding.orderContinueShopping.setVisibility(GONE);
        binding.separatorView.setVisibility(VISIBLE);
        binding.verifyImage.setVisibility(GONE);

        makeBold();
    }

    /**
     * The header is set up first, then initForMyAccount fills the rows. The label and value
     * written afterwards replace the ones initForMyAccount just set, so this order must stay.
     */
    public void initForCheckout(double subtotal, double deliveryCharge, double promo, double giftCard, double total) {
        binding.orderSectionHeaderView.setVisibility(VISIBLE);
        binding.orderSectionHeaderView.setTitle(SettingsManager.getInstance().getString("QuickCheckoutOrderSummaryTitle"));

        initForMyAccount(subtotal, deliveryCharge, promo, giftCard, total);
        // A positive gift card selects the "remaining" total label; zero or a negative amount
        // selects the plain total label.
        if(giftCard > 0.0){
            binding.orderTotal.setText(SettingsManager.getInstance().getString("CheckoutSelectPaymentTotalRemainingLabel"));
        } else {
            binding.orderTotal.setText(SettingsManager.getInstance().getString("CheckoutSelectPaymentTotalLabel"));
        }
        // Overwrites the total that initForMyAccount formatted, using the ZeroPriceIncluded
        // formatter instead.
        binding.orderTotalValue.setText(Currency.getDoubleAsBritishCurrencyStringZeroPriceIncluded(total));
        binding.orderMainLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * With false, the promo message is forced VISIBLE, even when init had hidden it because
     * nothing remained to spend.
     */
    public void setForCheckoutSheet(boolean forCheckout){
        if (forCheckout) {
            binding.basketPromoMessage.setVisibility(GONE);
            binding.orderTotalLayout.setVisibility(GONE);
            binding.orderPaymentsLayout.setVisibility(GONE);
            binding.separatorView.setVisibility(VISIBLE);
            binding.orderMainLayout.setBackgroundColor(Color.WHITE);
        } else {
            binding.basketPromoMessage.setVisibility(VISIBLE);
            binding.orderTotalLayout.setVisibility(VISIBLE);
            binding.orderPaymentsLayout.setVisibility(VISIBLE);
            binding.separatorView.setVisibility(GONE);
            binding.orderMainLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.product_quantity_background));
        }
    }

    private void makeBold(){
        // Loads one typeface from FontUtil and applies it to every label and value pair, including
        // the gift card row whether or not it is shown.
        Typeface typeface = FontUtil.getTypeface(binding.getRoot().getContext(), 1, 2);
        binding.orderSubtotal.setTypeface(typeface);
        binding.orderSubtotalValue.setTypeface(typeface);
        binding.giftCardValue.setTypeface(typeface);
        binding.giftCardLabel.setTypeface(typeface);
        binding.orderDeliveryCharge.setTypeface(typeface);
        binding.orderDeliveryChargeValue.setTypeface(typeface);
        binding.giftCardLabel.setTypeface(typeface);
        binding.giftCardValue.setTypeface(typeface);
        binding.orderTotal.setTypeface(typeface);
        binding.orderTotalValue.setTypeface(typeface);
        binding.orderPromoCode.setTypeface(typeface);
        binding.orderPromoCodeValue.setTypeface(typeface);
    }

    /**
     * Returns how far basketTotal falls below the configured free-delivery threshold, which is
     * read as a float. A threshold of 0 turns the feature off and yields 0. Above the threshold
     * the result is negative: a threshold of 50 and a basket of 60 give -10.
     */
    private double freeDeliveryDifference(double basketTotal) {
        double freeDeliveryValue = SettingsManager.getInstance()
                .getFloat("BasketTotalsFreeDeliveryValue");
        return freeDeliveryValue != 0 ? (freeDeliveryValue - basketTotal) : 0;
    }
}
