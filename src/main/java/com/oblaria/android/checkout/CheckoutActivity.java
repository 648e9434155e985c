/*
 * Abstract base for checkout screens that wraps each subclass's layout in a shared checkout frame
 * with a header, a breadcrumb strip and a bottom order-total bar. Subclasses call setContentView
 * as usual, and the overrides put their content into the frame's content container, which onCreate
 * inflates first. Guest state in the ApiCheckoutManager singleton decides whether the breadcrumb
 * and the bar appear at all. A global layout listener hides the bar while the soft keyboard takes
 * up the window. Breadcrumb links go back to earlier steps through returnToActivity, which first
 * fails any pending order on the server.
 */
package com.oblaria.android.checkout;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.bottomsheet.CheckoutBottomSheetFragment;
import com.oblaria.android.checkout.guest.GuestDetailsActivity;
import com.oblaria.android.checkout.shippingoptions.ShippingOptionsActivity;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.databinding.ActivityCheckoutBinding;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

public abstract class CheckoutActivity extends MCActivity {

    static final String TAG = CheckoutActivity.class.getSimpleName();

    public static final String FORM_TYPE = "FORM_TYPE";
    public static final String MODEL = "model";

    private ActivityCheckoutBinding binding;
    /**
     * Set only by setupKeyboardListener, so it stays null for non-guest sessions; the null checks
     * in onResume and onPause rely on that.
     */
    View activityRoot;

    /**
     * Sticky: once disableBottomSheet() sets it, showBottomSheet and onResume stop showing or
     * refreshing the bar, and nothing in this class resets it.
     */
    protected boolean disableBottomSheet = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public enum CheckoutBreadcrumb {
        WELCOME, DELIVERY, PAYMENT, HIDE
    }

    /**
     * When true, back press asks for confirmation and then returns to the basket instead of the
     * previous screen.
     */
    protected boolean backToBasket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame is attached with super.setContentView because this class's own overrides would
        // add the frame's root into its own content container.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_checkout, null, false);
        super.setContentView(binding.getRoot());

        setCheckoutToolbar(false);

        // Non-guests get no breadcrumb, no order bar, no keyboard listener and no sheet click
        // handler.
        if (!ApiCheckoutManager.getInstance().isGuest()) {
            setBreadcrumb(CheckoutBreadcrumb.HIDE);
            hideBottomSheet();
        } else {
            // Must follow super.setContentView, since the listener takes the first child of the
            // content view, which is the checkout frame root just set.
            setupKeyboardListener();

            binding.checkoutSheetOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manager's showing flag stops repeated taps from stacking a second sheet;
                    // this class only sets it to true.
                    if (!ApiCheckoutManager.getInstance().isCheckoutSheetShowing()) {
                        /* Create an instance of the dialog fragment and show it */
                        BottomSheetDialogFragment dialog = new CheckoutBottomSheetFragment();
                        dialog.show(getSupportFragmentManager(), dialog.getTag());
                        ApiCheckoutManager.getInstance().setCheckoutSheetShowing(true);
                        Morelytics.trackEntry(TAG, "used:checkoutBottomSheet", "true");
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the total from the manager's current basket on every resume and re-registers
        // the keyboard listener removed in onPause, so it is active only while resumed.
        if (ApiCheckoutManager.getInstance().isGuest() && !disableBottomSheet) {
            updateCheckoutSheet();
            if (this.layoutListener != null && activityRoot != null) {
                activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the listener does not stay attached while
        // the screen is paused.
        if (this.layoutListener != null && activityRoot != null) {
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the positive button has an action here: it clears the stack back to the basket and
        // finishes this screen.
        if (backToBasket) {
            new AlertUtil.AlertBuilder(this)
                    .setTitle(SettingsManager.getInstance().getString("QuickCheckoutExitDialogTitle"))
                    .setMessage(SettingsManager.getInstance().getString("QuickCheckoutExitDialogMessage"))
                    .setNegativeButton(SettingsManager.getInstance().getString("QuickCheckoutExitDialogNegativeButton"))
                    .setPositiveButton(SettingsManager.getInstance().getString("QuickCheckoutExitDialogPositiveButton"), new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            startActivity(new Intent(CheckoutActivity.this, BasketActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Temporary hide; the keyboard listener calls showBottomSheet again once the keyboard closes.
     */
    public void hideBottomSheet() {
        binding.checkoutSheetOrderLayout.setVisibility(View.GONE);
    }

    public void disableBottomSheet() {
        hideBottomSheet();
        disableBottomSheet = true;
    }

    public void showBottomSheet() {
        if (ApiCheckoutManager.getInstance().isGuest() && !disableBottomSheet) {
            binding.checkoutSheetOrderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-guests always get a hidden breadcrumb whatever step is passed. For guests each step
     * enables links only to itself and earlier steps: WELCOME enables none, DELIVERY welcome and
     * delivery, PAYMENT all three.
     */
    public void setBreadcrumb(CheckoutBreadcrumb breadcrumb) {
        if (!ApiCheckoutManager.getInstance().isGuest()) {
            binding.checkoutTopLayout.checkoutBreadcrumb.setVisibility(View.GONE);
            binding.checkoutTopLayout.checkoutBreadcrumbButtonsLayout.setVisibility(View.GONE);
        } else {
            binding.checkoutTopLayout.checkoutBreadcrumb.setVisibility(View.VISIBLE);
            binding.checkoutTopLayout.checkoutBreadcrumbButtonsLayout.setVisibility(View.VISIBLE);
            switch (breadcrumb) {
                case WELCOME:
                    binding.checkoutTopLayout.checkoutBreadcrumb.setImageResource(R.drawable.checkout_breadcrumb_enter_details);
                    // Listeners are cleared explicitly because setBreadcrumb may run again on the
                    // same screen and stale links would otherwise stay clickable.
                    binding.checkoutTopLayout.checkoutWelcomeLink.setOnClickListener(null);
                    binding.checkoutTopLayout.checkoutDeliveryLink.setOnClickListener(null);
                    binding.checkoutTopLayout.checkoutPaymentLink.setOnClickListener(null);
                    break;
                case DELIVERY:
                    binding.checkoutTopLayout.checkoutBreadcrumb.setImageResource(R.drawable.checkout_breadcrumb_details);
                    binding.checkoutTopLayout.checkoutWelcomeLink.setOnClickListener(welcomeOnClickListener);
                    binding.checkoutTopLayout.checkoutDeliveryLink.setOnClickListener(deliveryOnClickListener);
                    binding.checkoutTopLayout.checkoutPaymentLink.setOnClickListener(null);
                    break;
                case PAYMENT:
                    binding.checkoutTopLayout.checkoutBreadcrumb.setImageResource(R.drawable.checkout_breadcrumb_options);
                    binding.checkoutTopLayout.checkoutWelcomeLink.setOnClickListener(welcomeOnClickListener);
                    binding.checkoutTopLayout.checkoutDeliveryLink.setOnClickListener(deliveryOnClickListener);
                    binding.checkoutTopLayout.checkoutPaymentLink.setOnClickListener(paymentOnClickListener);
                    break;
                case HIDE:
                    // Overrides the VISIBLE set just above, so HIDE still ends with both views
                    // gone.
                    binding.checkoutTopLayout.checkoutBreadcrumb.setVisibility(View.GONE);
                    binding.checkoutTopLayout.checkoutBreadcrumbButtonsLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Each step listener skips navigation when this screen already is the target; CLEAR_TOP brings
     * back an existing instance of that step and drops the screens above it.
     */
    View.OnClickListener welcomeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(CheckoutActivity.this instanceof GuestDetailsActivity)) {
                Intent intent = new Intent(CheckoutActivity.this, GuestDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                returnToActivity(intent);
            }
        }
    };

    View.OnClickListener deliveryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(CheckoutActivity.this instanceof ShippingOptionsActivity)) {
                Intent intent = new Intent(CheckoutActivity.this, ShippingOptionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                returnToActivity(intent);
            }
        }
    };

    View.OnClickListener paymentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(CheckoutActivity.this instanceof SelectPaymentMethodActivity)) {
                Intent intent = new Intent(CheckoutActivity.this, SelectPaymentMethodActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                returnToActivity(intent);
            }
        }
    };

    public void setHeaderText(String mainHeading, String subHeading) {
        binding.checkoutTopLayout.checkoutHeaderView.setText(mainHeading, subHeading);
    }

    /**
     * Replaces the placeholder in the configured label with the formatted order total; with no
     * basket loaded the text is left as it was.
     */
    public void updateCheckoutSheet() {
        if (ApiCheckoutManager.getInstance().getBasketModel() != null) {
            String orderTotal = SettingsManager.getInstance().getString("CheckoutBottomSheetOrderTotalLabel");
            orderTotal = orderTotal.replace("{ORDER_TOTAL_VALUE}", Currency.getDoubleAsBritishCurrencyString(ApiCheckoutManager.getInstance().getBasketModel().getOrderTotal()));
            binding.checkoutOrderTotal.setText(orderTotal);
        }
    }

    /**
     * Subclass layouts are inflated into the content container inside the frame; calling this
     * before this class's onCreate would hit a null binding.
     */
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, binding.checkoutContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        binding.checkoutContentLayout.addView(view);
    }

    /**
     * Dismisses any progress dialog first so the alert is not left behind it.
     */
    public void displayErrorMessage(String message) {
        dismissProgressDialog();
        new AlertUtil.AlertBuilder(this).setMessage(message).show();
    }

    /**
     * With an order in progress, the order is failed on the server before moving to the earlier
     * step. If that call errors, a non-cancelable alert sends the user back to the basket instead;
     * without an order the intent starts at once.
     */
    final void returnToActivity(final Intent intent) {
        if (ApiCheckoutManager.getInstance().getOrder() != null) {
            showProgress();
            ApiCheckoutRestClient.INSTANCE.failOrder(new ApiResponseListener<BasketModel>() {
                @Override
                public void onResponse(BasketModel response) {
                    dismissProgressDialog();
                    startActivity(intent);
                }

                @Override
                public void onError(VolleyError error) {
                    dismissProgressDialog();
                    new AlertUtil.AlertBuilder(CheckoutActivity.this)
                            .setMessage(SettingsManager.getInstance().getString("FailOrderFailed"))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new basket intent that shadows the step intent; the
                                    // requested step is not opened after a failed call.
                                    Intent intent = new Intent(CheckoutActivity.this, BasketActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            });
        } else {
            startActivity(intent);
        }
    }

    private void setupKeyboardListener() {
        // The first child of the content view is the checkout frame root set in onCreate.
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        activityRoot = contentView.getChildAt(0);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleRect = new Rect();
            // A height gap above this threshold counts as an open keyboard; e.g. root 1920 px and
            // visible frame 1100 px give 820 px, above a threshold of, say, 300 px, so the
            // keyboard counts as open.
            private final int visibleThreshold = Math.round(Utils.convertDpToPixel(100));
            private boolean wasOpened = false;

            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(visibleRect);

                final boolean isOpen = activityRoot.getRootView().getHeight() - visibleRect.height() > visibleThreshold;
                // Acts only on changes, so repeated layout passes, including those caused by
                // changing the bar's visibility, do not toggle it again.
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;

                // showBottomSheet keeps its guest and disabled checks, so a disabled bar stays
                // hidden after the keyboard closes.
                if (isOpen) hideBottomSheet();
                else showBottomSheet();
            }
        };
    }
}
