/*
 * Shows a collapsible promo-code panel in the basket screen and submits the entered code to the
 * checkout API. The constructor only inflates the layout, so init must be called afterwards to
 * fill in the texts, attach the keyboard and tap listeners and show the current promo state.
 * Tapping the title calls toggleView, which animates the expandable part open or shut. Pressing
 * Done on the keyboard calls addPromoCode, whose callbacks update the shared applied flag in
 * ApiCheckoutManager, refresh the basket or show an alert.
 */
package com.oblaria.android.basket.views;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.BasketModel.CouponItem;
import com.oblaria.android.databinding.ViewPromotionViewBinding;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * A promotion view Class.
 */
public class PromotionView extends LinearLayout implements TextView.OnEditorActionListener {

    private static final String TAG = PromotionView.class.getSimpleName();

    /**
     * Both promo-code settings are static, so they are read once when the class loads and later
     * changes to these settings are not seen.
     */
    private static final String PC_APP_PROMOCODE_PREFIX = SettingsManager.getInstance().getString("ChApiPcAppPromocodePrefix");

    private static final String PC_APP_PROMOCODE_SUFFIX_APPEND = SettingsManager.getInstance().getString("ChApiPcAppPromocodeSuffixAppend");

    /**
     * True while a transition started here is running or resumed. The expand and collapse methods
     * check it so a tap during a running animation does not start a second transition.
     */
    private boolean animating;

    /**
     * Starts false, so the first tap on the title expands the panel.
     */
    private boolean isExpanded;

    private ViewPromotionViewBinding binding;

    public PromotionView(Context context) {
        this(context, null, 0, 0);
    }

    /**
     * The four-argument LinearLayout constructor this calls needs API level 21 or higher.
     */
    public PromotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        binding = ViewPromotionViewBinding.inflate(layoutInflater, this, true);

        // Full width, height wrapping the inflated content. A parent that adds this view with its
        // own layout params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void init() {
        binding.promotionTitle.setText(SettingsManager.getInstance().getString("BasketCheckoutPromoTitleString"));
        binding.promotionEditText.setHint(SettingsManager.getInstance().getString("BasketPromoPlaceholderString"));
        binding.promotionEditText.setOnEditorActionListener(this);

        // Shows the applied or not-applied message as soon as the view is set up, based on the
        // flag held in ApiCheckoutManager.
        setPromoMessage();

        binding.promotionTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });
    }


    /**
     * The arrow turns to 90 degrees when open and back to 0 when closed, in step with the
     * isExpanded flag.
     */
    final void toggleView() {
        if (isExpanded) {
            setCollapseAnimation();
            binding.promotionArrow.animate().rotation(0).start();
            isExpanded = false;
        } else {
            setExpandAnimation();
            binding.promotionArrow.animate().rotation(90).start();
            isExpanded = true;
        }
    }

    /**
     * When a promo is already applied, the typed text is cleared and a different hint is shown.
     * Otherwise the field keeps whatever the user typed.
     */
    final void setPromoMessage() {
        if ((ApiCheckoutManager.getInstance().isPromoApplied())) {
            binding.promotionSuccessIcon.setVisibility(View.VISIBLE);
            binding.promotionSuccessMessage.setText(SettingsManager.getInstance().getString("BasketPromoAppliedString"));
            binding.promotionEditText.setText(null);
            binding.promotionEditText.setHint(SettingsManager.getInstance().getString("BasketPromotionAddedHint"));
        } else {
            binding.promotionSuccessIcon.setVisibility(View.GONE);
            binding.promotionSuccessMessage.setText(SettingsManager.getInstance().getString("BasketPromoGiftCardString"));
        }
    }

    private void setExpandAnimation() {
        // The visibility change below happens even when this check skips the transition, so the
        // layout still matches isExpanded during a fast double tap.
        if (!animating) {
            // With ORDERING_TOGETHER the fade and the bounds change run at the same time when
            // opening. The collapse path uses sequential ordering instead.
            TransitionManager.beginDelayedTransition(this, new AutoTransition()
                    .setOrdering(TransitionSet.ORDERING_TOGETHER)
                    .addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {
                            setAnimating(true);
                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            setAnimating(false);
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {
                            setAnimating(false);
                        }

                        @Override
                        public void onTransitionPause(Transition transition) {
                            // A paused transition counts as not animating, so a tap during the
                            // pause may begin a new transition. Resume sets the flag back to true.
                            setAnimating(false);
                        }

                        @Override
                        public void onTransitionResume(Transition transition) {
                            setAnimating(true);
                        }
                    }));
        }
        binding.promotionExpandableLayout.setVisibility(View.VISIBLE);
    }

    final void setAnimating(boolean animating) {
        this.animating = animating;
    }


    private void setCollapseAnimation() {
        if (!animating) {
            TransitionManager.beginDelayedTransition(this, new AutoTransition()
                    .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                    .addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {
                            setAnimating(true);
                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            setAnimating(false);
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {
                            setAnimating(false);
                        }

                        @Override
                        public void onTransitionPause(Transition transition) {
                            setAnimating(false);
                        }

                        @Override
                        public void onTransitionResume(Transition transition) {
                            setAnimating(true);
                        }
                    }));
        }
        binding.promotionExpandableLayout.setVisibility(View.GONE);
    }

    /**
     * Add promo code
     *
     * @param promoCode promo code string
     */
    public void addPromoCode(final String promoCode) {
        String code;

        // Codes that begin with the configured prefix are upper-cased and trimmed, and the
        // configured suffix is then appended. All other codes are only trimmed and upper-cased.
        if (promoCode.toUpperCase().trim().startsWith(PC_APP_PROMOCODE_PREFIX)) {
            code = promoCode.toUpperCase().trim() + PC_APP_PROMOCODE_SUFFIX_APPEND;
        } else {
            code = promoCode.trim().toUpperCase();
        }

        ((BasketActivity) getContext()).showProgress();
        ((BasketActivity) getContext()).setCanCancelProgressDialog(false);

        // The success check below compares coupons against this final code, including any appended
        // suffix.
        ApiCheckoutRestClient.INSTANCE.addPromoCode(TAG, code, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel res) {
                if (!CollectionsUtils.isEmpty(res.getCouponItems())) {
                    for (CouponItem couponItem : res.getCouponItems()) {
                        // Any valid coupon whose code matches the submitted code, ignoring case,
                        // counts as success. Returning here skips the error alert.
                        if (couponItem.getCode().equalsIgnoreCase(code) && couponItem.isValid()) {
                            ApiCheckoutManager.getInstance().setPromoApplied(true);
                            MCBasketManager.INSTANCE.updateBasket();
                            return;
                        }
                    }

                    // At least one coupon came back, but none matched the code as a valid coupon.
                    // The basket is still refreshed before the generic error alert is shown.
                    MCBasketManager.INSTANCE.updateBasket();
                    new AlertUtil.AlertBuilder(getContext())
                            .setMessage(SettingsManager.getInstance().getString("BasketPromoGenericErrorMessage"))
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok)
                            .show();
                } else {
                    // No coupon came back and no basket refresh follows, so nothing else
                    // dismisses the progress dialog.
                    ((BasketActivity) getContext()).dismissProgressDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ((BasketActivity) getContext()).dismissProgressDialog();
                // Any request error clears the applied flag and redraws the message, even if a
                // promo had been applied earlier.
                ApiCheckoutManager.getInstance().setPromoApplied(false);
                setPromoMessage();
                new AlertUtil.AlertBuilder(getContext())
                        .setTitle(SettingsManager.getInstance().getString("BasketPromoInvalidCodeTitle"))
                        .setMessage(SettingsManager.getInstance().getString("BasketPromoInvalidCodeMessage"))
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok)
                        .show();
            }
        });
    }

    /**
     * Lets us listen to the done button in the keyboard
     * @param v The view from which the done button was pressed
     * @param actionId The action assigned to the button
     * @param event The event
     * @return If we have taken appropriate action
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action submits the code and hides the keyboard. Returning false for other
        // actions leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // addPromoCode casts the context to BasketActivity, so this view must be hosted
            // directly in that activity. Any other context throws a ClassCastException on submit.
            addPromoCode(v.getText().toString());
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            handled = true;
        }

        return handled;
    }
}
