/*
 * Runs a one-screen checkout built on the shared QCheckoutManager and ApiCheckoutManager
 * singletons. On creation it shows a progress overlay and starts four downloads: addresses,
 * shipping options, saved cards and payment methods. Each callback sets its own flag on success or
 * failure, so the screen is built only once all four have finished, whatever their outcome.
 * Delivery availability is then requested, and proceed creates the recycler adapter and registers
 * click listeners with the manager. Payment, gift card and address actions either open other
 * activities or bottom sheets or update the manager. The place-order button reflects
 * isOrderEligible and checks the CVV length before submitting a card payment.
 */
package com.oblaria.android.checkout.quickcheckout;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.oblaria.android.R;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.SubmitOrder;
import com.oblaria.android.checkout.address.ApiAddressActivity;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.PaymentMethods.ApplicablePaymentMethod;
import com.oblaria.android.checkout.api.model.SetPaymentMethodPost;
import com.oblaria.android.checkout.api.model.SetPaymentMethodPost.PaymentGiftCard;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.apipayment.payment.PaymentActivity;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.checkout.bottomsheet.SelectAddressBottomSheetFragment;
import com.oblaria.android.checkout.collectfromstore.CfsActivity;
import com.oblaria.android.checkout.quickcheckout.views.QCheckoutSelectDeliveryView;
import com.oblaria.android.checkout.shippingoptions.ShippingOptionsActivity;
import com.oblaria.android.databinding.ActivityQuickCheckoutBinding;
import com.oblaria.android.onboarding.TermsConditionsBottomSheet;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.MCClickableSpan;
import com.oblaria.android.utils.MCFormatter;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

public class QCheckoutActivity extends CheckoutActivity implements SelectAddressBottomSheetFragment.SelectBillingTypeInterface, SelectAddressBottomSheetFragment.SelectMethodOrAddressInterface, QCheckoutSelectDeliveryView.ShippingOptionSelection {
    /**
     * Used as the request tag for manager calls, the breadcrumb and analytics source name, and the
     * bottom sheet fragment tag.
     */
    static final String TAG = QCheckoutActivity.class.getSimpleName();
    /**
     * Read once, when the class is loaded, and shown as a toast when switching to UK delivery
     * finds no UK shipping option.
     */
    static final String GENERIC_CHECKOUT_ERROR_MESSAGE = SettingsManager.getInstance().getString("QuickCheckoutGenericErrorMessage");

    ActivityQuickCheckoutBinding binding;
    /**
     * Stays null until proceed runs, which is why onResume checks it before resetting items.
     */
    QCheckoutAdapter adapter;

    /**
     * Comes from QCheckoutManager; it is filled in setClickListeners and fetched again in the
     * place-order click if still null.
     */
    PlaceOrderInterface placeOrderInterface;

    /**
     * All four flags are set to true on both success and error paths. Only the callback that sets
     * the last of them passes the check in setDeliveryAvailability. They are never reset, because
     * getInfoFromAPI runs only from onCreate.
     */
    boolean addressesDownloaded;
    boolean deliveryMethodsDownloaded;
    boolean savedCardsDownloaded;
    boolean paymentMethodsDownloaded;

    public static Intent createIntent(Activity context) {
        return new Intent(context, QCheckoutActivity.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates, and the new intent is not passed to setIntent, so getIntent keeps
        // returning the intent that created the activity.
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backToBasket = true;

        // The layout is inflated without a parent and then set as the content view, so the binding
        // owns the whole view tree.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_quick_checkout, null, false);
        binding.quickCheckoutRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setContentView(binding.getRoot());

        setHeaderText(null, null);
        disableBottomSheet();

        // One shared listener serves the PayPal, card, change-payment and gift card buttons and
        // tells them apart by view id. It is registered before any data arrives so the manager can
        // attach it when it builds those views.
        QCheckoutManager.getInstance().setSelectPaypalPaymentClickListener(managerClickListener);
        QCheckoutManager.getInstance().setSelectCardPaymentClickListener(managerClickListener);
        QCheckoutManager.getInstance().setChangePaymentClickListener(managerClickListener);
        QCheckoutManager.getInstance().setAddGiftCardClickListener(managerClickListener);

        // Sets the button label and terms text from the current isPaypal state before the adapter
        // exists.
        toggleTermsMessageAndButtonText();

        getInfoFromAPI();
    }

    /**
     * The four listeners are passed in the order addresses, shipping options, saved cards, payment
     * methods, as their flags and breadcrumb names show. Every callback ends by calling
     * setDeliveryAvailability.
     */
    private void getInfoFromAPI() {
        showProgress();
        QCheckoutManager.getInstance().getAllAPIInfo(TAG, new ApiResponseListener() {
            @Override
            public void onResponse(Object response) {
                addressesDownloaded = true;

                // setPreferredAddress runs on the error path as well, so an address is picked even
                // when the address request failed.
                QCheckoutManager.getInstance().setPreferredAddress();

                setDeliveryAvailability();
            }

            @Override
            public void onError(VolleyError error) {
                addressesDownloaded = true;

                QCheckoutManager.getInstance().setPreferredAddress();

                setDeliveryAvailability();

                CrashlyticsTrail.dropBreadCrumb(TAG, "GettingAddresses", "Failed");
            }
        }, new ApiResponseListener() {
            @Override
            public void onResponse(Object response) {
                deliveryMethodsDownloaded = true;

                setDeliveryAvailability();
            }

            @Override
            public void onError(VolleyError error) {
                deliveryMethodsDownloaded = true;

                setDeliveryAvailability();

                CrashlyticsTrail.dropBreadCrumb(TAG, "GettingShippingOptions", "Failed");
            }
        }, new ApiResponseListener() {
            @Override
            public void onResponse(Object response) {
                savedCardsDownloaded = true;
                // setSavedCard also runs on both paths, so the card section is prepared whatever
                // the request result.
                QCheckoutManager.getInstance().setSavedCard();

                setDeliveryAvailability();
            }

            @Override
            public void onError(VolleyError error) {
                savedCardsDownloaded = true;
                QCheckoutManager.getInstance().setSavedCard();

                // Only the failure path moves focus to the root view.
                binding.getRoot().requestFocus();

                setDeliveryAvailability();

                CrashlyticsTrail.dropBreadCrumb(TAG, "GettingSavedCards", "Failed");
            }
        }, new ApiResponseListener() {
            @Override
            public void onResponse(Object response) {
                paymentMethodsDownloaded = true;

                setDeliveryAvailability();
            }

            @Override
            public void onError(VolleyError error) {
                paymentMethodsDownloaded = true;

                setDeliveryAvailability();

                CrashlyticsTrail.dropBreadCrumb(TAG, "GettingPaymentMethods", "Failed");
            }
        });
    }

    private View.OnClickListener managerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every case falls through to setOrderButton below, including the cases that only
            // launch another activity.
            switch (view.getId()) {
                case R.id.horizontal_select_paypal_method:
                    // Choosing PayPal changes the button text to the PayPal wording and rebuilds
                    // the list items so the selection shows.
                    QCheckoutManager.getInstance().setPaypalPayment();
                    toggleTermsMessageAndButtonText();
                    adapter.resetItems();
                    break;

                case R.id.horizontal_select_payment_card:
                    startActivity(new Intent(QCheckoutActivity.this, PaymentActivity.class));
                    break;

                case R.id.checkout_change_payment:
                case R.id.checkout_add_payment:
                    // Both change and add open PaymentActivity with FragmentToDisplay set to 1.
                    // The card button opens it without that extra.
                    startActivity(new Intent(QCheckoutActivity.this, PaymentActivity.class)
                            .putExtra("FragmentToDisplay", 1));
                    // Runs right after startActivity and before the user picks anything. onResume
                    // toggles the text again once the adapter exists.
                    toggleTermsMessageAndButtonText();
                    break;

                case R.id.checkout_add_gift_card:
                    showGiftCardDialog(null);
                    break;

                default:
                    break;
            }

            setOrderButton();
        }
    };

    /**
     * Reached only through setDeliveryAvailability, once all data is ready. It clears the overlay
     * and builds the adapter before setClickListeners, whose listeners call adapter.resetItems.
     */
    final void proceed() {
        dismissProgressDialog();

        adapter = new QCheckoutAdapter();

        // The adapter is given to the manager as well as the recycler, so both work on the same
        // instance.
        QCheckoutManager.getInstance().setAdapter(adapter);

        binding.quickCheckoutRecycler.setAdapter(adapter);

        setClickListeners();

        binding.quickCheckoutPlaceOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only card payments need a CVV. PayPal and full gift card payments submit
                // directly.
                if (!QCheckoutManager.getInstance().isPaypal() && !QCheckoutManager.getInstance().isGiftCardPayment()) {
                    if (placeOrderInterface == null) {
                        placeOrderInterface = QCheckoutManager.getInstance().getPlaceOrderInterface();
                    }

                    // The minimum length comes from settings. With a minimum of 3, a CVV of "12"
                    // shows the alert and scrolls to the card row, while "123" hides the alert and
                    // submits.
                    if (QCheckoutManager.getInstance().getCvv().length() < SettingsManager.getInstance().getInteger("QuickCheckoutPaymentMethodCvvMinLength")) {
                        placeOrderInterface.showAlert(true);

                        // A position of -1 means the adapter has no payment card row, so no scroll
                        // happens.
                        if (adapter.getPaymentCardPosition() != -1) {
                            binding.quickCheckoutRecycler.scrollToPosition(adapter.getPaymentCardPosition());
                        }
                    } else {
                        placeOrderInterface.showAlert(false);

                        submitOrder();
                    }
                } else {
                    submitOrder();
                }
            }
        });

        // Must follow setOnClickListener, because setting a listener makes an Android view
        // clickable again. This call restores the non-clickable state when the order is not
        // eligible.
        setOrderButton();
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        // The base dialog is dismissed and the inline overlay in this layout is hidden as well.
        binding.quickCheckoutProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        binding.quickCheckoutProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null order means an earlier submit left an order open on returning to this screen,
        // so failOrder is called before the user goes on. If it fails, a non-cancelable alert
        // offers only a way back to the basket.
        if (ApiCheckoutManager.getInstance().getOrder() != null) {
            showProgress();
            ApiCheckoutRestClient.INSTANCE.failOrder(new ApiResponseListener<BasketModel>() {
                @Override
                public void onResponse(BasketModel response) {
                    dismissProgressDialog();
                }

                @Override
                public void onError(VolleyError error) {
                    dismissProgressDialog();
                    new AlertUtil.AlertBuilder(QCheckoutActivity.this)
                            .setMessage(SettingsManager.getInstance().getString("FailOrderFailed"))
                            .setCancelable(false)
                            .setPositiveButton(R.string.back_to_bag, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(QCheckoutActivity.this, BasketActivity.class);
                                    // CLEAR_TOP finishes any activities above an existing
                                    // BasketActivity in the task, so the user returns to that
                                    // basket instead of stacking a new one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }).show();
                }
            });
        }

        // Skipped on the first resume after onCreate, because the adapter exists only after all
        // downloads finish.
        if (adapter != null) {
            adapter.resetItems();
            toggleTermsMessageAndButtonText();
        }

        // Reads only manager state, so it works before proceed has run.
        setOrderButton();
    }

    final void setDeliveryAvailability() {
        // Waits until all four download callbacks have reported, in any order and whether they
        // succeeded or failed.
        if (addressesDownloaded && deliveryMethodsDownloaded && savedCardsDownloaded && paymentMethodsDownloaded) {
            QCheckoutManager.getInstance().setDeliveryAvailability(TAG, new ApiResponseListener<BasketModel>() {
                @Override
                public void onResponse(BasketModel response) {
                    proceed();
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed availability check still builds the screen, with whatever state the
                    // manager holds.
                    error.printStackTrace();

                    proceed();
                }
            });
        }
    }

    final void setOrderButton() {
        // setClickable alone blocks taps. The colour only shows the state and does not disable the
        // button.
        if (QCheckoutManager.getInstance().isOrderEligible()) {
            binding.quickCheckoutPlaceOrderButton.setClickable(true);
            binding.quickCheckoutPlaceOrderButton.setBackgroundColor(ContextCompat.getColor(this, R.color.place_order_enabled));
        } else {
            binding.quickCheckoutPlaceOrderButton.setClickable(false);
            binding.quickCheckoutPlaceOrderButton.setBackgroundColor(ContextCompat.getColor(this, R.color.place_order_disabled));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 245 is the request code given to the barcode scanner in showGiftCardDialog. A scan
        // reopens the gift card dialog with the scanned text filled in.
        if (requestCode == 245 && resultCode == Activity.RESULT_OK) {
            showGiftCardDialog(intent.getStringExtra("SCAN_RESULT"));
        }

        // The base class still receives every result, including scanner results.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * PayPal uses its own button label and terms wording. All other payment types share the
     * place-order pair.
     */
    final void toggleTermsMessageAndButtonText() {
        if (QCheckoutManager.getInstance().isPaypal()) {
            termsAndConditions(NNSettings.string("AgreePaypalOrderText"), NNSettings.string("CheckoutPaypalReplacementTermsText"));
        } else {
            termsAndConditions(NNSettings.string("AgreePlaceOrderText"), NNSettings.string("CheckoutTermsReplacementText"));
        }
    }

    /**
     * Sets the button label, then turns the terms template into styled text. The {PRIVACY_POLICY},
     * {T&C} and {COOKIE_POLICY} placeholders are each replaced with bold text whose click opens a
     * bottom sheet. Each sheet shows the content id from settings.
     */
    private void termsAndConditions(String orderButtonText, String termsAndConditions) {
        binding.quickCheckoutPlaceOrderButton.setText(orderButtonText);

        MCFormatter.from(termsAndConditions)
                .with("{" + "PRIVACY_POLICY" + "}", NNSettings.string("OnboardingPrivacyPolicy"))
                .bold()
                .span(new MCClickableSpan(() -> {
                    createBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"), SettingsManager.getInstance().getString("ApiPrivacyContentId"));
                    // The span callbacks return a value, so they return null after opening the
                    // sheet.
                    return null;
                }))
                .with("{" + "T&C" + "}", NNSettings.string("OnboardingTermsAndConditions"))
                .bold()
                .span(new MCClickableSpan(() -> {
                    createBottomSheet(NNSettings.string("OnboardingTermsAndConditions"), SettingsManager.getInstance().getString("ApiTermsContentId"));
                    return null;
                }))
                .with("{" + "COOKIE_POLICY" + "}", NNSettings.string("OnboardingCookiePolicy"))
                .bold()
                .span(new MCClickableSpan(() -> {
                    createBottomSheet(NNSettings.string("OnboardingCookiePolicy"), SettingsManager.getInstance().getString("ApiCookiePolicyContentId"));
                    return null;
                }))
                .into(binding.quickCheckoutTerms);

        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        binding.quickCheckoutTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * resultString is null when the user opens the dialog by hand, and holds the scanned code when
     * it is reopened from onActivityResult. The scan button asks for camera permission. When
     * granted, it starts the scanner with request code 245 and closes this dialog, and the result
     * comes back through onActivityResult.
     */
    final void showGiftCardDialog(String resultString) {
        AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(this);
        builder.setTitle(SettingsManager.getInstance().getString("ChEnterGiftCardAlertTitle")) //$NON-NLS-1$
                .showEditText(resultString)
                .isForGiftCard(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.INSTANCE.requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                Intent intent = new Intent(QCheckoutActivity.this, CaptureActivity.class);
                                intent.setAction("com.google.zxing.client.android.SCAN"); //$NON-NLS-1$
                                intent.putExtra("PROMPT_MESSAGE", SettingsManager.getInstance().getString("ScanGiftcardPrompt"));
                                // The request code must match the 245 checked in onActivityResult,
                                // or the scanned number is ignored.
                                startActivityForResult(intent, 245);
                                builder.dismissDialog();

                                toggleTermsMessageAndButtonText();
                            }

                            @Override
                            public void onPermissionsDenied() {
                                Toast.makeText(QCheckoutActivity.this,
                                        SettingsManager.getInstance().getString("CameraPermissionDenied"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismissDialog();
                        Utils.hideKeyboard(QCheckoutActivity.this, v);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Utils.hideKeyboard(QCheckoutActivity.this, binding.quickCheckoutBottomLayout);
                    }
                })
                .setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.hideKeyboard(QCheckoutActivity.this, v);

                        String giftCardNumber = builder.getTextInput();
                        // The gift card use is tracked before the length check, so entries of the
                        // wrong length are counted too.
                        Morelytics.trackEntry(TAG, "used:add_giftcard", SelectPaymentMethodActivity.GIFT_CARD_ID); //$NON-NLS-1$

                        // The length must equal GIFT_CARD_LENGTH exactly. A shorter or longer
                        // entry closes the dialog and shows the wrong-length message instead of
                        // calling the server.
                        if (giftCardNumber.length() == SelectPaymentMethodActivity.GIFT_CARD_LENGTH) {
                            // The gift card method is selected in ApiCheckoutManager before
                            // addGiftCard sends its request.
                            ApiCheckoutManager.getInstance().setSelectedSitePaymentMethod(ApiCheckoutManager.getInstance().getGiftCardPaymentMethod());

                            addGiftCard(giftCardNumber);

                            builder.dismissDialog();
                        } else {
                            builder.dismissDialog();

                            displayErrorMessage(SettingsManager.getInstance().getString("ChGiftCardWrongLength"));
                        }
                    }
                })
                .show();
    }

    /**
     * Posts the card number with an amount of 0.00, the gift card method id and "authInit" to set
     * it as a payment method.
     */
    final void addGiftCard(final String giftCardNumber) {
        ApplicablePaymentMethod applicablePaymentMethod = ApiCheckoutManager.getInstance().getGiftCardPaymentMethod();
        PaymentGiftCard giftCard = new PaymentGiftCard(giftCardNumber);
        SetPaymentMethodPost setPaymentMethodPost = new SetPaymentMethodPost(0.00, giftCard, applicablePaymentMethod.getId(), "authInit");

        showProgress();

        Morelytics.trackEntry(getClass().getSimpleName(), "paymentMethod", applicablePaymentMethod.getId()); //$NON-NLS-1$

        ApiCheckoutRestClient.INSTANCE.setPaymentMethod(TAG, setPaymentMethodPost, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                // The success path does nothing if the activity is already finishing, so views and
                // the adapter are not touched after the user has left.
                if (!isFinishing()) {
                    QCheckoutManager.getInstance().incrementGiftCard();

                    dismissProgressDialog();

                    // Only when gift cards cover the whole order does payment switch to gift card.
                    // The place-order click then skips the CVV check and the PayPal wording is
                    // replaced.
                    if (ApiCheckoutManager.getInstance().isOrderAmountCoveredByGiftCard()) {
                        QCheckoutManager.getInstance().setGiftCardPayment();
                        toggleTermsMessageAndButtonText();
                    }

                    adapter.resetItems();
                    setOrderButton();

                    // Scrolls to the top so the updated list is visible from its first item.
                    binding.quickCheckoutRecycler.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();

                Toast.makeText(QCheckoutActivity.this,
                        SettingsManager.getInstance().getString("ChApiGiftCardNotFound"),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onOptionSelected(ShippingOption shippingOption) {
        Intent intent;

        // Collect-from-store options open CfsActivity and every other option opens the address
        // screen. Either way the chosen option is passed as SelectedOptionIntent.
        if (ApiCheckoutIntent.CFS_SHIPPING.equals(shippingOption.getShippingOption())) {
            intent = new Intent(this, CfsActivity.class);
        } else {
            intent = new Intent(this, ApiAddressActivity.class);
        }

        intent.putExtra("SelectedOptionIntent", shippingOption);

        startActivity(intent);
    }

    private void setClickListeners() {
        // Runs from proceed, after the adapter exists, so the manager can use these listeners when
        // it binds rows.
        placeOrderInterface = QCheckoutManager.getInstance().getPlaceOrderInterface();

        QCheckoutManager.getInstance().setShippingOptionSelectionCallback(this);

        QCheckoutManager.getInstance().setChangeShippingAddressButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast selects the newInstance overload whose callback is
                // SelectMethodOrAddressInterface, so the sheet's choice comes back through
                // onSelectionMade.
                SelectAddressBottomSheetFragment modalBottomSheet = SelectAddressBottomSheetFragment.newInstance((SelectAddressBottomSheetFragment.SelectMethodOrAddressInterface) QCheckoutActivity.this);
                modalBottomSheet.show(getSupportFragmentManager(), modalBottomSheet.getTag());
            }
        });

        QCheckoutManager.getInstance().setChangeBillingAddressListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This cast selects the billing overload instead, and the result arrives in
                // billingTypeSelected.
                SelectAddressBottomSheetFragment modalBottomSheet = SelectAddressBottomSheetFragment.newInstance((SelectAddressBottomSheetFragment.SelectBillingTypeInterface) QCheckoutActivity.this);
                modalBottomSheet.show(getSupportFragmentManager(), modalBottomSheet.getTag());
            }
        });

        QCheckoutManager.getInstance().setAddBillingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBillingAddressTypeBottomSheet();
            }
        });

        QCheckoutManager.getInstance().setSwitchMethodButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();

                String shippingMethod;

                // Switching toggles between the two methods: a current UK option moves to collect
                // from store, and anything else moves to UK. This needs a selected shipping option
                // to be set.
                if (ApiCheckoutIntent.UK_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
                    shippingMethod = ApiCheckoutIntent.CFS_SHIPPING;
                } else {
                    shippingMethod = ApiCheckoutIntent.UK_SHIPPING;
                }

                QCheckoutManager.getInstance().getPreferredAddress();

                // The move to UK opens the address screen for the UK option, or shows the generic
                // error toast if none is offered. The move to collect from store is checked with
                // the server, and the list is refreshed on success.
                if (shippingMethod.equals(ApiCheckoutIntent.UK_SHIPPING)) {
                    dismissProgressDialog();

                    ShippingOption shippingOption = getUkShippingOption();

                    if (shippingOption != null) {
                        Intent intent = new Intent(QCheckoutActivity.this, ApiAddressActivity.class);

                        intent.putExtra("SelectedOptionIntent", shippingOption);

                        startActivity(intent);
                    } else {
                        Toast.makeText(QCheckoutActivity.this, GENERIC_CHECKOUT_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    QCheckoutManager.getInstance().checkAgainstShippingOptions(TAG, new ApiResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            dismissProgressDialog();
                            adapter.resetItems();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            dismissProgressDialog();
                        }
                    }, shippingMethod);
                }
            }
        });
    }

    /**
     * Returns the first shipping option whose code is UK, or null when the list is empty, null or
     * has no UK entry.
     */
    final ShippingOption getUkShippingOption() {
        if (!CollectionsUtils.isEmpty(ApiCheckoutManager.getInstance().getShippingOptions())) {
            for (ShippingOption shippingOption : ApiCheckoutManager.getInstance().getShippingOptions()) {
                if (ApiCheckoutIntent.UK_SHIPPING.equals(shippingOption.getShippingOption())) {
                    return shippingOption;
                }
            }
        }

        return null;
    }

    final void showBillingAddressTypeBottomSheet() { //showing bottom sheet to get the selected billing address type
        SelectAddressBottomSheetFragment modalBottomSheet = SelectAddressBottomSheetFragment.newInstance(new SelectAddressBottomSheetFragment.SelectBillingTypeInterface() {
            @Override
            public void billingTypeSelected(String billingType) { //callback when billing address type is selected
                // Any value other than the two known labels leaves the billing type unchanged, but
                // the address screen still opens.
                if ("International Billing Address".equals(billingType)) {
                    ApiCheckoutManager.getInstance().setBillingAddressType("International Billing Address");
                } else if ("UK Billing Address".equals(billingType)) {
                    ApiCheckoutManager.getInstance().setBillingAddressType("UK Billing Address");
                }

                Intent intent = new Intent(QCheckoutActivity.this, ApiAddressActivity.class);
                // AddressType 1 is sent on both billing paths here and in billingTypeSelected.
                intent.putExtra("AddressType", 1);
                startActivity(intent);
            }
        });

        modalBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onSelectionMade(int position) {
        if (position == 0) {
            startActivity(new Intent(this, ShippingOptionsActivity.class));
        } else if (position == 1) {
            startActivity(
                    ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption().equals(ApiCheckoutIntent.CFS_SHIPPING) ?
                            new Intent(this, CfsActivity.class) : new Intent(this, ApiAddressActivity.class));
        }
    }

    @Override
    public void billingTypeSelected(String billingType) {
        if ("International Billing Address".equals(billingType)) {
            ApiCheckoutManager.getInstance().setBillingAddressType("International Billing Address");
        } else if ("UK Billing Address".equals(billingType)) {
            ApiCheckoutManager.getInstance().setBillingAddressType("UK Billing Address");
        }

        Intent intent = new Intent(this, ApiAddressActivity.class);
        intent.putExtra("AddressType", 1);
        startActivity(intent);
    }

    /**
     * The progress overlay is shown first. The SubmitOrder instance is not kept, so the
     * constructor call is all that happens here.
     */
    final void submitOrder() {
        showProgress();

        new SubmitOrder(this);
    }

    private void createBottomSheet(String title, String id) {
        FragmentManager fm = getSupportFragmentManager();

        // The title also serves as the fragment tag.
        TermsConditionsBottomSheet.Companion.newInstance(title, id).show(fm, title);
    }

    /**
     * Given by QCheckoutManager to the place-order click, which calls showAlert(true) when the CVV
     * is too short and showAlert(false) before submitting.
     */
    public interface PlaceOrderInterface {
        void showAlert(boolean visible);
    }
}
