/*
 * Runs the payment-method step of checkout. It loads the applicable methods, shows only the gift
 * card, card and PAYPAL_ID sections that the list contains, and posts the chosen method before
 * submitting the basket. Control runs from onResume, which first fails any existing order, to
 * getAvailablePaymentMethodsFromApi, then from a click to setApiPaymentMethod and on to
 * submitBasket. submitBasket then branches to gift-card verification, patchPaypal or the card
 * PaymentActivity. State is shared through the ApiCheckoutManager singleton: the selected method,
 * the stored payment instrument, and the gift-card and PAYPAL_ID order flags that must be set
 * before submitBasket reads them. The card section opens only once a valid billing address exists,
 * collected through bottom sheets and an address activity whose result returns in
 * onActivityResult.
 */
package com.oblaria.android.checkout.apipayment.paymentmethod;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.oblaria.android.R;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutActivity.CheckoutBreadcrumb;
import com.oblaria.android.checkout.address.ApiAddressActivity;
import com.oblaria.android.checkout.address.add.AddAddressLookupBottomSheetFragment;
import com.oblaria.android.checkout.address.add.AddAddressLookupBottomSheetFragment.AddAddressLookupInterface;
import com.oblaria.android.checkout.address.add.AddAddressLookupBottomSheetFragment.AddAddressLookupMode;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.PaymentMethods;
import com.oblaria.android.checkout.api.model.SetPaymentMethodPost;
import com.oblaria.android.checkout.api.model.UpdatePayment;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.BasketModel.CouponItem;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.apipayment.payment.PaymentActivity;
import com.oblaria.android.checkout.bottomsheet.SelectAddressBottomSheetFragment;
import com.oblaria.android.checkout.model.AddressSearchResponseFields;
import com.oblaria.android.checkout.ordercomplete.OrderConfirmationActivity;
import com.oblaria.android.checkout.paypal.PayPalActivity;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.databinding.ActivitySelectPaymentMethodBinding;
import com.oblaria.android.onboarding.TermsConditionsBottomSheet;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.MCClickableSpan;
import com.oblaria.android.utils.MCFormatter;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every screen section is built from binding, and server calls are tagged with TAG. Shared
 * checkout state is read from and written to ApiCheckoutManager, not held here, so other checkout
 * screens see the same selections.
 */
public class SelectPaymentMethodActivity extends CheckoutActivity {

    /**
     * Passed as the request tag on every ApiCheckoutRestClient call made here, and as the fragment
     * tag of the billing-type bottom sheet.
     */
    static final String TAG = SelectPaymentMethodActivity.class.getSimpleName();

    /**
     * These static finals are read from SettingsManager once, when the class is initialised. A
     * settings change after that is not picked up until the process restarts.
     */
    static final String SUBMIT_BASKET_ERROR_MESSAGE =
            SettingsManager.getInstance().getString("ChApiSubmitBasketErrorMessage");

    /**
     * The three method ids are compared case-insensitively with ids from the server, both here and
     * in the payment instruments. The second argument is the fallback used when the setting is
     * absent.
     */
    public static final String GIFT_CARD_ID =
            SettingsManager.getInstance().getString("ChApiGIFTCARDID", "GIFTCARD");
    public static final String PAYPAL_ID = SettingsManager.getInstance()
            .getString("ChApiPayPalID", "PAYPAL");
    public static final String CARD_ID =
            SettingsManager.getInstance().getString("ChApiCreditDebitID", "CREDIT_CARD");

    public static final String AN_ERROR_OCCURRED_PLEASE_TRY_AGAIN =
            SettingsManager.getInstance().getString("ChApiPatchOrderPaymentErrorMessage");

    /**
     * Entered gift card text must have exactly this many characters before it is posted.
     * MAX_NUMBER_GIFTCARDS_ALLOWED caps how many successful gift card posts the button allows in
     * this activity instance.
     */
    public static final int GIFT_CARD_LENGTH =
            SettingsManager.getInstance().getInteger("ChGiftCardLength");
    public static final int MAX_NUMBER_GIFTCARDS_ALLOWED =
            SettingsManager.getInstance().getInteger("ChGiftCardPaymentMaxRedeemable");

    /**
     * Written only in updateTotals from MCBasketManager and ApiCheckoutManager. basketPromo
     * decides whether the promo row shows, and basketAmountToPay becomes the displayed total.
     */
    double basketSubtotal, basketPromo, basketAmountToPay;

    /**
     * Tracks whether the card section is open. It changes only when expandView actually runs an
     * animation, not when the billing address sheet is shown instead.
     */
    private boolean isExpanded;

    /**
     * Starts at 0 for each activity instance and rises by one on each successful gift card post.
     * It is compared with MAX_NUMBER_GIFTCARDS_ALLOWED when the gift card button is tapped.
     */
    int numberOfAppliedGiftcards = 0;

    /**
     * Remembered so that the dialog's Add button and the scan result can post against the gift
     * card method. It is set by setUpGiftCardDialog or looked up in onActivityResult.
     */
    PaymentMethods.ApplicablePaymentMethod giftcardMethod;
    ActivitySelectPaymentMethodBinding binding;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and then set as the content view, so every view below is reached
        // through the generated binding fields.
        binding =
                DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_select_payment_method,
                        null, false);
        setContentView(binding.getRoot());
        setBreadcrumb(CheckoutBreadcrumb.PAYMENT);

        setHeaderText(SettingsManager.getInstance().getString("CheckoutSelectPaymentTitleText"),
                null);
        // Copies the guest flag into a static field of UpdatePayment, so later payment updates
        // built from that class can read it.
        UpdatePayment.isGuest = ApiCheckoutManager.getInstance().isGuest();

        if (ApiCheckoutManager.hasBeenReset(this)) {
            return;
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // When the manager already holds an order, it is failed on the server first. Payment
        // methods are reloaded only after that succeeds, so the method list matches the basket the
        // order came from.
        if (ApiCheckoutManager.getInstance().getOrder() != null) {
            showProgress();
            ApiCheckoutRestClient.INSTANCE.failOrder(new ApiResponseListener<BasketModel>() {
                @Override public void onResponse(BasketModel response) {
                    getAvailablePaymentMethodsFromApi();
                    dismissProgressDialog();
                }

                @Override public void onError(VolleyError error) {
                    dismissProgressDialog();
                    // A failed failOrder leaves no way forward here. The non-cancellable alert's
                    // OK button sends the user to BasketActivity, and CLEAR_TOP drops this screen
                    // from the back stack.
                    new AlertUtil.AlertBuilder(SelectPaymentMethodActivity.this).setMessage(
                            SettingsManager.getInstance().getString("FailOrderFailed"))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    Intent intent =
                                            new Intent(SelectPaymentMethodActivity.this, BasketActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            });
        } else {
            // With no order yet, the methods load straight away. This also runs on every resume,
            // so the sections are rebuilt each time the screen returns.
            getAvailablePaymentMethodsFromApi();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3892 is the request code used when launching the barcode scanner in setUpGiftCardDialog.
        // On success, the dialog is reopened with the scanned text filled in.
        if (requestCode == 3892) {
            if (resultCode == Activity.RESULT_OK) {
                // giftcardMethod may be unset, for example if the scan finished before any dialog
                // stored it. It is then recovered from the cached method list, and the last entry
                // whose id matches GIFT_CARD_ID wins.
                if (giftcardMethod == null
                        && ApiCheckoutManager.getInstance().getAvailablePaymentMethods() != null) {
                    for (PaymentMethods.ApplicablePaymentMethod method : ApiCheckoutManager.getInstance()
                            .getAvailablePaymentMethods()) {
                        if (GIFT_CARD_ID.equalsIgnoreCase(method.getId())) {
                            giftcardMethod = method;
                        }
                    }
                }
                setUpGiftCardDialog(giftcardMethod, data.getStringExtra("SCAN_RESULT"));
            }
        } else if (requestCode == 4345) {
            // 4345 is the request code for ApiAddressActivity, started from both billing-address
            // sheets. On success, the address card is rebound and expanded, and expandView
            // animates only if the new address counts as valid.
            if (resultCode == Activity.RESULT_OK) {
                setExpandableLayout();
                expandView(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the methods, then rebuilds the sections and their click listeners from the manager's
     * cached list rather than from the response argument. It finishes with updateTotals, which
     * dismisses the progress shown here.
     */
    void getAvailablePaymentMethodsFromApi() {
        showProgress();
        ApiCheckoutRestClient.INSTANCE.getPaymentMethods(TAG, new ApiResponseListener<PaymentMethods>() {

            @Override public void onResponse(PaymentMethods response) {
                // Callbacks can arrive after the user has left. The isFinishing check stops views
                // of a finishing activity from being touched.
                if (!isFinishing()) {
                    ArrayList<PaymentMethods.ApplicablePaymentMethod> paymentMethods =
                            ApiCheckoutManager.getInstance().getAvailablePaymentMethods();
                    if (paymentMethods != null) {
                        // Every section is hidden first, so a method dropped from a reloaded list
                        // does not stay visible from an earlier load. Each matching id below then
                        // turns its own section back on.
                        binding.checkoutPaymentCardLayout.setVisibility(View.GONE);
                        binding.checkoutPaymentCardExpandableLayout.setVisibility(View.GONE);
                        binding.checkoutPaymentGiftcardButton.setVisibility(View.GONE);
                        binding.checkoutPaymentPaypalLayout.setVisibility(View.GONE);
                        binding.giftCheckoutTerms.setVisibility(View.GONE);
                        for (final PaymentMethods.ApplicablePaymentMethod method : paymentMethods) {
                            if (GIFT_CARD_ID.equalsIgnoreCase(method.getId())) {
                                binding.checkoutPaymentGiftcardButton.setVisibility(View.VISIBLE);
                                binding.checkoutPaymentGiftcardButton.setOnClickListener(
                                        new View.OnClickListener() {

                                            @Override public void onClick(View v) {
                                                // Below the cap, the entry dialog opens empty. At
                                                // the cap, an alert replaces {MAX_ALLOWED_NUMBER} in
                                                // the message with the setting: with a setting of 3
                                                // and three cards applied, the text shows "3".
                                                if (numberOfAppliedGiftcards
                                                        < MAX_NUMBER_GIFTCARDS_ALLOWED) {
                                                    setUpGiftCardDialog(method, null);
                                                } else {
                                                    new AlertUtil.AlertBuilder(
                                                            SelectPaymentMethodActivity.this).setTitle(
                                                            SettingsManager.getInstance()
                                                                    .getString("GiftcardMaxReachedTitle"))
                                                            .setMessage(SettingsManager.getInstance()
                                                                    .getString(
                                                                            "GiftcardMaxReachedMessage")
                                                                    .replace("{MAX_ALLOWED_NUMBER}",
                                                                            String.valueOf(
                                                                                    MAX_NUMBER_GIFTCARDS_ALLOWED)))
                                                            .show();
                                                }
                                            }
                                        });
                            } else if (CARD_ID.equalsIgnoreCase(method.getId())) {
                                binding.checkoutPaymentCardLayout.setVisibility(View.VISIBLE);
                                // The billing address card is bound before the expandable area is
                                // shown, so it never appears empty when a valid address already
                                // exists.
                                setExpandableLayout();
                                binding.checkoutPaymentCardExpandableLayout.setVisibility(View.VISIBLE);
                                binding.checkoutPaymentCardLayout.setOnClickListener(
                                        new View.OnClickListener() {

                                            @Override public void onClick(View v) {
                                                toggleView();
                                            }
                                        });

                                binding.checkoutPaymentCardProceedButton.setOnClickListener(
                                        new View.OnClickListener() {

                                            @Override public void onClick(View v) {
                                                if (ApiCheckoutManager.getInstance().getBasketModel() != null) {
                                                    // The amount comes from the basket at the moment of
                                                    // the click, so gift cards applied earlier have
                                                    // already reduced it.
                                                    final double basketAdjustedPrice =
                                                            ApiCheckoutManager.getInstance()
                                                                    .getAmountToPayFromBasket();
                                                    ApiCheckoutManager.getInstance()
                                                            .setSelectedSitePaymentMethod(method);
                                                    SetPaymentMethodPost.PaymentCard creditCard = null;
                                                    // The card type comes from the first card listed on
                                                    // the method. When the method lists no cards,
                                                    // nothing is posted and the tap does nothing.
                                                    if (!CollectionsUtils.isEmpty(method.getCards())) {
                                                        creditCard = new SetPaymentMethodPost.PaymentCard(
                                                                method.getCards()
                                                                        .get(0)
                                                                        .getCardType());
                                                        // The request starts asynchronously. The stored
                                                        // SetPaymentMethodPost on the next statement is set
                                                        // at once, before that request returns, and carries
                                                        // the card type from the ChApiCardTypeVISA setting
                                                        // rather than the first listed card.
                                                        setApiPaymentMethod(null, creditCard,
                                                                method.getId(), basketAdjustedPrice);

                                                        ApiCheckoutManager.getInstance()
                                                                .setPaymentMethodPost(
                                                                        new SetPaymentMethodPost(
                                                                                basketAdjustedPrice,
                                                                                new SetPaymentMethodPost.PaymentCard(
                                                                                        SettingsManager.getInstance()
                                                                                                .getString(
                                                                                                        "ChApiCardTypeVISA",
                                                                                                        "Visa")),
                                                                                method.getId()));
                                                    }
                                                }
                                            }
                                        });
                            } else if (PAYPAL_ID.equalsIgnoreCase(method.getId())) {
                                binding.checkoutPaymentPaypalLayout.setVisibility(View.VISIBLE);
                                // false selects the PAYPAL_ID terms text view and its template.
                                // The gift card variant is used only once gift cards cover the
                                // order.
                                termsAndConditions(false);
                                binding.checkoutPaymentPaypalProceedButton.setText(
                                        NNSettings.string("AgreePaypalOrderText"));
                                binding.checkoutPaymentPaypalProceedButton.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                // The method is recorded as selected even when the
                                                // basket model is null. In that case no request is
                                                // sent.
                                                ApiCheckoutManager.getInstance()
                                                        .setSelectedSitePaymentMethod(method);
                                                if (ApiCheckoutManager.getInstance()
                                                        .getBasketModel() != null) {
                                                    double basketAdjustedPrice =
                                                            ApiCheckoutManager.getInstance()
                                                                    .getAmountToPayFromBasket();
                                                    setApiPaymentMethod(null, null, method.getId(),
                                                            basketAdjustedPrice);
                                                }
                                            }
                                        });
                            }
                        }
                        // Runs once after all sections are set up. It fetches the basket so that
                        // the totals and gift card state match the server.
                        updateTotals();
                    }
                }
            }

            // This path reports the failure but does not itself dismiss the progress shown at the
            // start.
            @Override public void onError(VolleyError errorMessage) {
                if (!isFinishing()) {
                    displayErrorMessage(SettingsManager.getInstance()
                            .getString("ChApiGetPaymentMethodsError"));
                }
            }
        });
    }

    /**
     * Builds a request body that depends on the method id: CARD_ID takes the card type, PAYPAL_ID
     * takes only the amount, and GIFT_CARD_ID takes the number plus the "authInit" marker. Any
     * other id leaves the body null, and no request is made.
     */
    void setApiPaymentMethod(String giftCardNumber, SetPaymentMethodPost.PaymentCard cardTypeTobeUsed,
            String id, double basketAdjustedPrice) {
        Morelytics.trackEntry("PaymentMethodsFragment", "paymentMethod", id);
        // Stays null for an id matching none of the three constants, which makes the whole method
        // a no-op after the analytics call.
        SetPaymentMethodPost postPaymentMethod = null;
        if (CARD_ID.equalsIgnoreCase(id)) {
            postPaymentMethod = new SetPaymentMethodPost(basketAdjustedPrice, cardTypeTobeUsed, id);
        } else if (PAYPAL_ID.equalsIgnoreCase(id)) {
            postPaymentMethod = new SetPaymentMethodPost(basketAdjustedPrice, id);
        } else if (GIFT_CARD_ID.equalsIgnoreCase(id)) {
            SetPaymentMethodPost.PaymentGiftCard gift =
                    new SetPaymentMethodPost.PaymentGiftCard(giftCardNumber);
            postPaymentMethod =
                    new SetPaymentMethodPost(basketAdjustedPrice, gift, id, "authInit");
        }
        if (postPaymentMethod != null) {
            showProgress();
            // The progress dialog cannot be cancelled while the method is being set, so the user
            // cannot act on the screen mid-request.
            setCanCancelProgressDialog(false);
            ApiCheckoutRestClient.INSTANCE.setPaymentMethod(TAG, postPaymentMethod,
                    new ApiResponseListener<BasketModel>() {
                        @Override public void onResponse(BasketModel response) {
                            if (!isFinishing()) {
                                updateCheckoutSheet();
                                // For CARD_ID, the instrument whose method id matches is stored,
                                // and the last match wins if there are several. The PAYPAL_ID flag
                                // is then cleared so that submitBasket takes the card path to
                                // PaymentActivity.
                                if (CARD_ID.equalsIgnoreCase(id)) {
                                    for (PaymentInstrument inst : response.getPaymentInstruments()) {
                                        if (CARD_ID.equalsIgnoreCase(inst.getPaymentMethodId())) {
                                            ApiCheckoutManager.getInstance()
                                                    .setPaymentInstrument(inst);
                                        }
                                    }
                                    dismissProgressDialog();
                                    ApiCheckoutManager.getInstance().setPaypalOrder(false);
                                    submitBasket();
                                } else if (GIFT_CARD_ID.equalsIgnoreCase(id)) {
                                    // The counter rises only after the server accepts the card, so
                                    // rejected cards do not use up the allowance.
                                    numberOfAppliedGiftcards++;
                                    refreshGiftCardsLayout(response.getPaymentInstruments());
                                    dismissProgressDialog();
                                    // When the gift cards now pay the whole order, the gift card
                                    // flag is set and the PAYPAL_ID flag cleared. submitBasket
                                    // checks the gift card flag first, and updateTotals switches
                                    // the screen into place-order mode.
                                    if (ApiCheckoutManager.getInstance()
                                            .isOrderAmountCoveredByGiftCard()) {
                                        ApiCheckoutManager.getInstance().setGiftCardOrder(true);
                                        ApiCheckoutManager.getInstance().setPaypalOrder(false);
                                        updateTotals();
                                    }
                                } else if (PAYPAL_ID.equalsIgnoreCase(id)) {
                                    dismissProgressDialog();
                                    // This flag makes submitBasket take the patchPaypal path once
                                    // the basket becomes an order.
                                    ApiCheckoutManager.getInstance().setPaypalOrder(true);
                                    submitBasket();
                                }
                            }
                        }

                        @Override public void onError(VolleyError e) {
                            CheckoutError checkoutError = new CheckoutError(e);

                            // Only the combination of a HookStatusException type and a
                            // GIFTCARD_REJECTED statusCode argument gets the rejected-card
                            // message. Every other failure, including other hook errors, gets the
                            // generic one.
                            if ("HookStatusException".equals(checkoutError.getType())
                                    && "GIFTCARD_REJECTED".equals(
                                    checkoutError.getArgument("statusCode"))) {
                                displayErrorMessage(SettingsManager.getInstance()
                                        .getString("ChApiGiftCardRejected"));
                            } else {
                                displayErrorMessage(SettingsManager.getInstance()
                                        .getString("SetPaymentMethodsFailure"));
                            }
                        }
                    });
        }
    }

    /**
     * Opens the gift card entry alert, pre-filled with giftCard, which is the scanned text or
     * null. It stores the method for the Add button and for the scan-result path in
     * onActivityResult.
     */
    void setUpGiftCardDialog(PaymentMethods.ApplicablePaymentMethod method, String giftCard) {
        this.giftcardMethod = method;
        final AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(this);
        builder.setTitle(SettingsManager.getInstance().getString("ChEnterGiftCardAlertTitle"))
                .showEditText(giftCard)
                .isForGiftCard(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The scan button asks for camera permission first. If it is denied, only
                        // a toast appears and the entry dialog stays open.
                        PermissionHelper.INSTANCE.requestPermission(Manifest.permission.CAMERA,
                                new PermissionCallback() {
                                    @Override public void onPermissionsGranted() {
                                        Intent intent = new Intent(SelectPaymentMethodActivity.this,
                                                CaptureActivity.class);
                                        intent.setAction("com.google.zxing.client.android.SCAN");
                                        intent.putExtra("PROMPT_MESSAGE",
                                                SettingsManager.getInstance()
                                                        .getString("ScanGiftcardPrompt"));
                                        // The dialog is dismissed once the scanner starts.
                                        // onActivityResult builds a new one with the scanned
                                        // value, so a typed entry is not carried over.
                                        startActivityForResult(intent, 3892);
                                        builder.dismissDialog();
                                    }

                                    @Override public void onPermissionsDenied() {
                                        Toast.makeText(SelectPaymentMethodActivity.this,
                                                SettingsManager.getInstance()
                                                        .getString("CameraPermissionDenied"),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                    }
                })
                .setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        builder.dismissDialog();
                        Utils.hideKeyboard(SelectPaymentMethodActivity.this,
                                binding.checkoutPaymentCardLayout);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        Utils.hideKeyboard(SelectPaymentMethodActivity.this,
                                binding.checkoutPaymentCardLayout);
                    }
                })
                .setPositiveButton(R.string.add, new View.OnClickListener() {

                    // The keyboard is hidden against the card layout, because the dialog's own
                    // view may be gone by the time it closes.
                    @Override public void onClick(View v) {
                        Utils.hideKeyboard(SelectPaymentMethodActivity.this,
                                binding.checkoutPaymentCardLayout);
                        String giftCardEnteredText = builder.getTextInput();
                        Morelytics.trackEntry(TAG, "used:add_giftcard", GIFT_CARD_ID);
                        // Only the length is checked here. If the setting were 16, a 15-character
                        // entry would close the dialog and show the wrong-length message without
                        // any request being sent.
                        if (giftCardEnteredText.length() == GIFT_CARD_LENGTH) {
                            ApiCheckoutManager.getInstance()
                                    .setSelectedSitePaymentMethod(giftcardMethod);
                            // The gift card is posted with amount 0, unlike the card and PAYPAL_ID
                            // paths, which send the basket amount.
                            setApiPaymentMethod(giftCardEnteredText, null,
                                    giftcardMethod.getId(), 0);
                            builder.dismissDialog();
                        } else {
                            builder.dismissDialog();
                            displayErrorMessage(SettingsManager.getInstance()
                                    .getString("ChGiftCardWrongLength"));
                        }
                    }
                })
                .show();
    }

    /**
     * Sums the amounts of GIFT_CARD_ID instruments only and shows the result as a deduction. For
     * example, gift cards of 10.00 and 5.00 beside a 20.00 card instrument give 15.00. A null or
     * empty list leaves the layout unchanged.
     */
    void refreshGiftCardsLayout(ArrayList<PaymentInstrument> giftCards) {
        if (!CollectionsUtils.isEmpty(giftCards)) {
            double instrumentTotal = 0;
            for (PaymentInstrument instrument : giftCards) {
                instrumentTotal += (GIFT_CARD_ID.equalsIgnoreCase(instrument.getPaymentMethodId()))
                        ? instrument.getAmount() : 0;
            }
            // A non-zero sum changes the label to the remaining-total wording and shows the
            // basket's amount to pay beside it.
            if (instrumentTotal != 0) {
                binding.checkoutPaymentGiftcardLayout.setVisibility(View.VISIBLE);
                String instrumentTotalText = String.format(
                        SettingsManager.getInstance().getString("CheckoutNegativeStringFormat"),
                        Currency.getDoubleAsBritishCurrencyString(instrumentTotal));
                binding.checkoutPaymentGiftcardValue.setText(instrumentTotalText);
                binding.checkoutPaymentTotalLabel.setText(SettingsManager.getInstance()
                        .getString("CheckoutSelectPaymentTotalRemainingLabel"));
                binding.checkoutPaymentTotalValue.setText(
                        Currency.getDoubleAsBritishCurrencyString(
                                ApiCheckoutManager.getInstance().getAmountToPayFromBasket()));
            } else {
                // With no gift card amount, the row is hidden and the plain total label restored.
                // The total value itself is left for the caller to set.
                binding.checkoutPaymentGiftcardLayout.setVisibility(View.GONE);
                binding.checkoutPaymentTotalLabel.setText(SettingsManager.getInstance()
                        .getString("CheckoutSelectPaymentTotalLabel"));
            }
        }
    }

    /**
     * Binds the billing address card from the basket only when the manager reports a valid billing
     * address. Otherwise the card keeps whatever it last showed.
     */
    void setExpandableLayout() {
        Address address = null;

        ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption();
        // use the basket's billing address if a valid one is set
        if (ApiCheckoutManager.getInstance().isValidBillingAddressSet()) {
            address = ApiCheckoutManager.getInstance().getBasketModel().getBillingAddress();
            // The basket's own address object is marked as BILLING usage and type before binding,
            // so the change is made on the object held by the basket model.
            address.setAddressUsage(Address.AddressUsage.BILLING);
            address.setAddressType(Address.AddressType.BILLING);
        }

        if (address != null) {
            binding.checkoutPaymentCardExpandableAddress.bind(address);
        }

        // The bottom part of the address card is hidden and a billing title is set in both cases,
        // so the card always reads as a billing address.
        binding.checkoutPaymentCardExpandableAddress.setBottomLayoutVisibility(View.GONE);
        binding.checkoutPaymentCardExpandableAddress.setDeliveryType(
                SettingsManager.getInstance().getString("BillingAddressTitle"));

        binding.checkoutPaymentCardExpandableAddress.setChangeAddressOnClickListener(
                new View.OnClickListener() {

                    @Override public void onClick(View v) {
                        showBillingAddressTypeBottomSheet();
                    }
                });
    }

    /**
     * Offers two billing types and compares the chosen string exactly. Any other value does
     * nothing. Both choices end in ApiAddressActivity with AddressType 1 and request code 4345.
     */
    void showBillingAddressTypeBottomSheet() {
        SelectAddressBottomSheetFragment.newInstance(
                new SelectAddressBottomSheetFragment.SelectBillingTypeInterface() {

                    @Override public void billingTypeSelected(String billingType) {
                        // An international address goes straight to the address form. A UK address
                        // goes first through the lookup sheet.
                        if ("International Billing Address".equals(billingType)) {
                            ApiCheckoutManager.getInstance()
                                    .setBillingAddressType("International Billing Address");
                            Intent intent =
                                    new Intent(SelectPaymentMethodActivity.this, ApiAddressActivity.class);
                            intent.putExtra("AddressType", 1);
                            startActivityForResult(intent, 4345);
                        } else if ("UK Billing Address".equals(billingType)) {
                            // The chosen type is stored in the manager before the lookup sheet
                            // opens, so the address flow that follows can read it.
                            ApiCheckoutManager.getInstance()
                                    .setBillingAddressType("UK Billing Address");
                            showNewBillingAddressBottomSheet();
                        }
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * The lookup sheet in BILLING mode passes its form fields to ApiAddressActivity as the
     * FormFields extra. The result comes back under request code 4345.
     */
    void showNewBillingAddressBottomSheet() {
        final AddAddressLookupBottomSheetFragment bottomSheetFragment =
                AddAddressLookupBottomSheetFragment.createForMode(AddAddressLookupMode.BILLING,
                        new AddAddressLookupInterface() {
                            @Override
                            public void closingBottomSheetWithFormData(AddressSearchResponseFields fields) {

                                Intent intent = new Intent(SelectPaymentMethodActivity.this,
                                        ApiAddressActivity.class);
                                intent.putExtra("AddressType", 1);
                                intent.putExtra("FormFields", fields);
                                startActivityForResult(intent, 4345);
                            }
                        });
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Flips the current state. While no valid billing address exists, the tap opens the billing
     * sheet instead, and isExpanded stays the same.
     */
    void toggleView() {
        expandView(!isExpanded);
    }

    private void expandView(boolean willExpand) {

        // The card section cannot open without a valid billing address. The user is sent to choose
        // one, which leads back through onActivityResult.
        if (!ApiCheckoutManager.getInstance().isValidBillingAddressSet()) {
            showBillingAddressTypeBottomSheet();
        } else {
            // Collapsing animates the height to 0 over 300 ms and turns the arrow back to 0
            // degrees. Expanding animates to WRAP_CONTENT and turns the arrow to 90 degrees.
            if (!willExpand) {
                ViewPropertyObjectAnimator.animate(binding.checkoutPaymentCardExpandableLayout)
                        .withLayer()
                        .height(0)
                        .setDuration(300)
                        .start();
                binding.checkoutPaymentCardArrow.animate().rotation(0).start();

                isExpanded = false;
            } else {
                ViewPropertyObjectAnimator.animate(binding.checkoutPaymentCardExpandableLayout)
                        .withLayer()
                        .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setDuration(300)
                        .start();

                binding.checkoutPaymentCardArrow.animate().rotation(90).start();

                isExpanded = true;
            }
        }
    }

    /**
     * Fetches the basket, fills the subtotal, delivery and promo rows, and refreshes the gift card
     * row. If gift cards cover the order, it replaces the payment options with a single
     * place-order button. Either branch dismisses the progress dialog.
     */
    void updateTotals() {

        ApiCheckoutRestClient.INSTANCE.getBasket(TAG, new ApiResponseListener<BasketModel>() {
            @Override public void onResponse(BasketModel response) {
                // The subtotal and promo fields come from MCBasketManager, while the text shown
                // comes from the ApiCheckoutManager basket model. Only basketPromo and
                // basketAmountToPay are used below.
                basketSubtotal = MCBasketManager.INSTANCE.getSubTotal();
                basketPromo = MCBasketManager.INSTANCE.getPromotionTotal();
                basketAmountToPay = ApiCheckoutManager.getInstance().getAmountToPayFromBasket();

                binding.checkoutPaymentSubtotalValue.setText(Currency.getDoubleAsBritishCurrencyString(
                        ApiCheckoutManager.getInstance().getBasketModel().getProductSubTotal()));
                binding.checkoutPaymentDeliveryValue.setText(Currency.getDoubleAsBritishCurrencyString(
                        ApiCheckoutManager.getInstance().getBasketModel().getShippingTotal()));
                binding.checkoutPaymentPromoValue.setText(
                        Currency.getDoubleAsBritishCurrencyString(ApiCheckoutManager.getInstance()
                                .getPromotionTotalFromBasket()));
                // The promo row is hidden only when the MCBasketManager promotion total is exactly
                // 0.
                binding.checkoutPaymentPromoLayout.setVisibility(
                        (basketPromo == 0 ? View.GONE : View.VISIBLE));

                // refreshGiftCardsLayout may also write the total value. It is set again straight
                // afterwards, so basketAmountToPay is what shows.
                refreshGiftCardsLayout(response.getPaymentInstruments());
                binding.checkoutPaymentTotalValue.setText(
                        Currency.getDoubleAsBritishCurrencyString(basketAmountToPay));

                // Once gift cards cover the order, the card and PAYPAL_ID sections are hidden and
                // the gift card button becomes a highlighted place-order button showing its terms.
                if (ApiCheckoutManager.getInstance().isOrderAmountCoveredByGiftCard()) {
                    binding.checkoutPaymentCardLayout.setVisibility(View.GONE);
                    binding.checkoutPaymentCardExpandableLayout.setVisibility(View.GONE);
                    binding.checkoutPaymentPaypalLayout.setVisibility(View.GONE);
                    binding.checkoutPaymentGiftcardButton.setBackgroundColor(
                            ContextCompat.getColor(SelectPaymentMethodActivity.this,
                                    R.color.bottom_navigation_selected_text_color));
                    binding.checkoutPaymentGiftcardButton.setText(
                            NNSettings.string("AgreePlaceOrderText"));
                    binding.giftCheckoutTerms.setVisibility(View.VISIBLE);
                    termsAndConditions(true);
                    // The total shown becomes zero, replacing the amount set a few lines earlier.
                    binding.checkoutPaymentTotalValue.setText(Currency.getFormattedPriceForPrice(0));
                    // This replaces the listener that opened the gift card dialog. Tapping now
                    // submits the basket directly, so no further cards can be added from this
                    // button.
                    binding.checkoutPaymentGiftcardButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    submitBasket();
                                }
                            });
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }

            @Override public void onError(VolleyError errorMessage) {
                errorMessage.printStackTrace();
                if (!isFinishing()) {
                    dismissProgressDialog();
                    displayErrorMessage(SettingsManager.getInstance()
                            .getString("ChApiGetPaymentMethodsError"));
                }
            }
        });
    }

    /**
     * Fills one of two terms views. true picks the gift card view and template, and false picks
     * the PAYPAL_ID ones. Three placeholders become bold clickable spans, each opening a bottom
     * sheet with its own content id.
     */
    void termsAndConditions(Boolean giftCard) {
        MCTextView mcTextView = giftCard ? binding.giftCheckoutTerms : binding.checkoutPaymentPaypalTermsText;
        MCFormatter.from(giftCard ? NNSettings.string("CheckoutTermsReplacementText") : NNSettings.string("CheckoutPaypalReplacementTermsText"))
                .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy")).bold().span(new MCClickableSpan(() -> {
            createBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"), SettingsManager.getInstance().getString("ApiPrivacyContentId"));
            return null;
        })).with("{T&C}", NNSettings.string("OnboardingTermsAndConditions")).bold().span(new MCClickableSpan(() -> {
            createBottomSheet(NNSettings.string("OnboardingTermsAndConditions"), SettingsManager.getInstance().getString("ApiTermsContentId"));
            return null;
        })).with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy")).bold().span(new MCClickableSpan(() -> {
            createBottomSheet(NNSettings.string("OnboardingCookiePolicy"), SettingsManager.getInstance().getString("ApiCookiePolicyContentId"));
            return null;
        })).into(mcTextView);
        // A LinkMovementMethod must be set on the view, or the clickable spans would not receive
        // taps.
        mcTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void createBottomSheet(String title, String contentId) {
        FragmentManager fm = getSupportFragmentManager();
        // The title also serves as the fragment tag of the sheet.
        TermsConditionsBottomSheet.Companion.newInstance(title, contentId).show(fm, title);

    }

    /**
     * Turns the basket into an order, then branches on the manager's flags. The gift card flag is
     * checked first, then the PAYPAL_ID flag. Anything else is treated as a card payment and opens
     * PaymentActivity.
     */
    void submitBasket() {
        showProgress();
        // The basket is identified by the manager's stored id, not by the basket model held in
        // this activity.
        ApiCheckoutRestClient.INSTANCE.submitBasket(TAG,
                ApiCheckoutManager.getInstance().getBasketID(),
                new ApiResponseListener<Order>() {

                    @Override public void onResponse(Order response) {
                        if (!isFinishing()) {

                            // Gift card orders are confirmed by patching each applied gift card in
                            // turn, starting at index 0.
                            if (ApiCheckoutManager.getInstance().isGiftCardOrder()) {
                                dismissProgressDialog();
                                loopToVerifyGiftCards(0,
                                        ApiCheckoutManager.getInstance()
                                                .getAppliedGiftCardsFromOrder());
                            } else if (ApiCheckoutManager.getInstance().isPaypalOrder()) {
                                // The first PAYPAL_ID instrument of the manager's order is stored,
                                // because patchPaypal reads its amount and method id.
                                for (PaymentInstrument inst : ApiCheckoutManager.getInstance()
                                        .getOrder()
                                        .getPaymentInstruments()) {
                                    if (PAYPAL_ID.equalsIgnoreCase(inst.getPaymentMethodId())) {
                                        ApiCheckoutManager.getInstance().setPaymentInstrument(inst);
                                        break;
                                    }
                                }
                                patchPaypal();
                            } else {
                                // The card payment screen opens on fragment index 0.
                                Intent intent = new Intent(SelectPaymentMethodActivity.this,
                                        PaymentActivity.class);
                                intent.putExtra("FragmentToDisplay", 0);
                                startActivity(intent);
                                dismissProgressDialog();
                            }
                        }
                    }

                    @Override public void onError(VolleyError e) {
                        if (!isFinishing()) {
                            // A ValidationException leads to coupon validation, which removes
                            // coupons whose status is listed as invalid and then calls
                            // submitBasket again. If no coupon matches, the submit error message
                            // is shown.
                            if (new CheckoutError(e).getType()
                                    .equalsIgnoreCase("ValidationException")) {
                                validateCoupons();
                            } else {
                                dismissProgressDialog();
                                displayErrorMessage(SUBMIT_BASKET_ERROR_MESSAGE);
                            }
                        }
                    }
                });
    }

    /**
     * Requires submitBasket to have stored the PAYPAL_ID instrument first. Its amount and method
     * id form the patch body, which is sent to the instrument id taken from the order.
     */
    void patchPaypal() {

        showProgress();
        UpdatePayment.InitPaypalPayment post = new UpdatePayment.InitPaypalPayment(
                ApiCheckoutManager.getInstance().getPaymentInstrument().getAmount(),
                ApiCheckoutManager.getInstance().getPaymentInstrument().getPaymentMethodId());
        ApiCheckoutRestClient.INSTANCE.patchPayment(
                ApiCheckoutManager.getInstance().getPayPalPaymentInstrumentIDFromOrder(), TAG, post,
                new ApiResponseListener<Order>() {
                    @Override public void onResponse(Order order) {

                        // Only a reply that carries a payment response leads on to PayPalActivity,
                        // and that response is stored for it. Otherwise the progress is dismissed
                        // and the user stays here.
                        if (order != null && order.getOcapiCustomResponse()
                                .getPaymentResponse() != null) {
                            ApiCheckoutManager.getInstance()
                                    .setPaymentResponse(order.getOcapiCustomResponse().getPaymentResponse());
                            Intent intent =
                                    new Intent(SelectPaymentMethodActivity.this, PayPalActivity.class);
                            startActivity(intent);
                        }
                        dismissProgressDialog();
                    }

                    // The specific PAYPAL_ID patch message is shown when configured. Otherwise the
                    // general payment-patch message is the fallback.
                    @Override public void onError(VolleyError e) {
                        String errorMessage = SettingsManager.getInstance()
                                .getString("ChApiPatchPaypalErrorMessage",
                                        AN_ERROR_OCCURRED_PLEASE_TRY_AGAIN);
                        displayErrorMessage(errorMessage);
                    }
                });
    }

    /**
     * Verifies the gift cards one at a time by chaining requests: each success calls this method
     * again with index + 1. With two cards, index 0 is patched and verified, then index 1, and
     * only after the last does the order status get checked.
     */
    void loopToVerifyGiftCards(final int index, final ArrayList<PaymentInstrument> list) {
        showProgress();
        // An empty list, or an index past the end, shows the verification failure message instead
        // of sending any request.
        if (list.size() > 0 && index < list.size()) {
            patchGiftCard(list.get(index), TAG, new ApiResponseListener<Order>() {
                @Override public void onResponse(Order order) {
                    // A card that fails isGiftCardVerified stops the chain and reports a failure.
                    // Later cards are not patched.
                    if (!isFinishing() && ApiCheckoutManager.isGiftCardVerified(list.get(index))) {
                        if (index == list.size() - 1) {
                            dismissProgressDialog();
                            String statuses = SettingsManager.getInstance()
                                    .getString("ChApiOrderCompleteStatuses");
                            // The setting is split on commas and each entry compared exactly with
                            // the order status, so a space after a comma becomes part of that
                            // entry. A status not in the list leaves the user on this screen.
                            if (new ArrayList<>(Arrays.asList(statuses.split(","))).contains(order.getStatus())) {
                                dismissProgressDialog();
                                startActivities(
                                        OrderConfirmationActivity.getOrderConfirmIntent());
                            }
                        } else {
                            loopToVerifyGiftCards(index + 1, list);
                        }
                    } else {
                        displayErrorMessage(SettingsManager.getInstance()
                                .getString("ApiGiftCardVerificationFailure"));
                    }
                }

                @Override public void onError(VolleyError e) {
                    if (!isFinishing()) {
                        displayErrorMessage(SettingsManager.getInstance()
                                .getString("ApiGiftCardVerificationFailure"));
                    }
                }
            });
        } else {
            displayErrorMessage(SettingsManager.getInstance()
                    .getString("ApiGiftCardVerificationFailure"));
        }
    }

    /**
     * Sends an UpdatePaymentGiftCard built with no arguments to the instrument's id, and passes
     * both the response and the error to the caller's listener unchanged.
     */
    private void patchGiftCard(PaymentInstrument instrument, String tag,
            final ApiResponseListener<Order> listener) {
        UpdatePayment.UpdatePaymentGiftCard giftCardPostData = new UpdatePayment.UpdatePaymentGiftCard();
        ApiCheckoutRestClient.INSTANCE.patchPayment(instrument.getPaymentInstrumentId(), tag,
                giftCardPostData, new ApiResponseListener<Order>() {
                    @Override public void onResponse(Order response) {
                        listener.onResponse(response);
                    }

                    @Override public void onError(VolleyError e) {
                        listener.onError(e);
                    }
                });
    }

    /**
     * Called when submitting fails with a ValidationException. Coupons whose status code is in the
     * configured not-valid list are removed, and then the basket is submitted again.
     */
    void validateCoupons() {
        BasketModel basketModel = ApiCheckoutManager.getInstance().getBasketModel();

        final ArrayList<String> couponIDsToRemove = new ArrayList<>();
        ArrayList<CouponItem> couponItems = basketModel.getCouponItems();
        if (!CollectionsUtils.isEmpty(couponItems)) {
            // Both the configured list and each coupon status are lowercased, so a setting
            // "invalid,expired" matches a coupon whose status is "EXPIRED".
            final ArrayList<String> arr = new ArrayList<>(Arrays.asList(SettingsManager.getInstance()
                    .getString("ChApiCouponNotValidList")
                    .toLowerCase()
                    .split(",")));
            for (CouponItem c : couponItems) {
                if (arr.contains(c.getStatusCode().toLowerCase())) {
                    couponIDsToRemove.add(c.getCouponItemId());
                }
            }
            if (!CollectionsUtils.isEmpty(couponIDsToRemove)) {
                // The ids are passed together with their last index. A successful removal calls
                // submitBasket again, which can return here if validation fails once more.
                ApiCheckoutRestClient.INSTANCE.removeCouponItem(TAG, couponIDsToRemove,
                        couponIDsToRemove.size() - 1, new ApiResponseListener<BasketModel>() {
                            @Override public void onResponse(BasketModel basketModel) {
                                if (!isFinishing()) {
                                    submitBasket();
                                }
                            }

                            @Override public void onError(VolleyError e) {
                                dismissProgressDialog();
                                displayErrorMessage(SUBMIT_BASKET_ERROR_MESSAGE);
                            }
                        });
            } else {
                // No coupon matched the not-valid list, so removing coupons cannot help, and the
                // submit error is shown.
                dismissProgressDialog();
                displayErrorMessage(SUBMIT_BASKET_ERROR_MESSAGE);
            }
        } else {
            // A basket with no coupons reports the submit error directly.
            dismissProgressDialog();
            displayErrorMessage(SUBMIT_BASKET_ERROR_MESSAGE);
        }
    }
}
