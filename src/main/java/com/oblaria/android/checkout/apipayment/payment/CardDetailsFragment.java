/*
 * Collects new card details for the current order and runs the card payment as a chain of
 * asynchronous calls. The form itself is a CheckoutFormFragment built from a settings JSON model,
 * and a card.io scan can prefill its number and name. On submit, the chain optionally deletes the
 * order's existing card payment instrument, creates a new one, and patches it with "authInit" to
 * obtain a session ID. It then posts the form data with that session to the order URL; a redirect
 * back to the configured return host supplies a dts_reference, which is patched with "authVerify".
 * State is shared through formPostData and the ApiCheckoutManager singleton, and any failure
 * dismisses the progress dialog and shows a configured message.
 */
package com.oblaria.android.checkout.apipayment.payment;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutFormFragment;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.error.ParseDatacash;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.UpdatePayment;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.checkout.model.CheckoutFormModel;
import com.oblaria.android.checkout.model.TempCard;
import com.oblaria.android.checkout.ordercomplete.OrderConfirmationActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.databinding.FragmentCardDetailsBinding;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;
import com.cyrolor.morelyticssdk.model.Order.CardType;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * {@link Fragment} used to display card details form for payment
 */

public class CardDetailsFragment extends Fragment {

    static final String TAG = CardDetailsFragment.class.getSimpleName();
    /**
     * These settings are read once, when the class is initialised, so later changes to the same
     * keys are not reflected in these constants.
     */
    public static final String CARD_VALIDATION_NAME = SettingsManager.getInstance().getString("CardValidationName");
    public static final String CARD_VALIDATION_CODE = SettingsManager.getInstance().getString("CardValidationCode");
    public static final String CARD_VALIDATION_YEAR = SettingsManager.getInstance().getString("CardValidationYear");
    public static final String CARD_VALIDATION_MONTH = SettingsManager.getInstance().getString("CardValidationMonth");
    public static final String CARD_VALIDATION_NUMBER = SettingsManager.getInstance().getString("CardValidationNumber");
    public static final String CARD_EXPIRED =  SettingsManager.getInstance().getString("CardValidationExpired");
    /**
     * Created in onViewCreated and handed to the form fragment, which reports a submission through
     * one of its two methods.
     */
    private PaymentInterface paymentInterface;
    private FragmentCardDetailsBinding binding;
    /**
     * Host activity, cast in onCreateView; hosting this fragment in any activity other than
     * PaymentActivity fails with a ClassCastException there.
     */
    PaymentActivity activity;
    /**
     * Post body from the submitted form; patchPayment replaces its "{SESSION}" placeholder before
     * submitToDatacash sends it.
     */
    String formPostData;
    /**
     * Kept so that onActivityResult can merge scanned card values into the form that is currently
     * shown.
     */
    private CheckoutFormFragment formFragment;

    /**
     * Interface for managing form submit from {@link CheckoutFormFragment}
     */
    public interface PaymentInterface {
        /**
         * Raw post data starts the card payment chain through startPayment.
         */
        void onFormSubmitted(String postData);
        /**
         * A TempCard is stored in QCheckoutManager and the quick checkout screen is opened, so the
         * payment chain in this class is not used.
         */
        void onFormSubmitted(TempCard card);
    }

    /**
     * Create a new instance of {@link CardDetailsFragment}
     */
    public static CardDetailsFragment newInstance() {
        CardDetailsFragment fragment = new CardDetailsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Morelytics.trackEntry(this);
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_card_details, container, false);
        activity = (PaymentActivity) getActivity();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (binding != null) {
            // Only registered users get the breadcrumb hidden; guests keep the one the activity
            // set.
            if (!ApiCheckoutManager.getInstance().isGuest()) {
                activity.setBreadcrumb(CheckoutActivity.CheckoutBreadcrumb.HIDE);
            }
            binding.cardNewScanText.setText(SettingsManager.getInstance().getString("CheckoutCardPaymentScanButtonText"));

            binding.cardNewScanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Camera permission is requested on every tap, and both callbacks check
                    // isAdded because they can arrive after the fragment has been detached.
                    PermissionHelper.INSTANCE.requestPermission(
                            Manifest.permission.CAMERA,
                            new PermissionCallback() {
                                @Override
                                public void onPermissionsGranted() {
                                    if (isAdded()) {
                                        Intent scanIntent = new Intent(getContext(), CardIOActivity.class);
                                        // Confirmation and manual entry are suppressed and expiry
                                        // is not required, so the scan result provides only the
                                        // number and cardholder name that onActivityResult uses.
                                        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
                                        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
                                        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
                                        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);

                                        // the result comes back in onActivityResult with request code 123
                                        startActivityForResult(scanIntent, 123);
                                    }
                                }

                                @Override
                                public void onPermissionsDenied() {
                                    if (isAdded()) {
                                        Toast.makeText(getContext(), SettingsManager.getInstance().getString("CameraPermissionDenied"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                    );
                }
            });

            // Must be assigned before init runs, because commitAccountFormFragment passes this
            // field to CheckoutFormFragment.newInstance.
            paymentInterface = new PaymentInterface() {
                @Override
                public void onFormSubmitted(final String postData) {
                    formPostData = postData;
                    startPayment();
                }

                @Override
                public void onFormSubmitted(final TempCard card) {
                    QCheckoutManager.getInstance().setNewCardPayment(card);
                    startActivity(QCheckoutActivity.createIntent(getActivity()));
                }
            };
            init();
        }
    }

    /**
     * Initialize the form fragment
     */
    private void init() {
        // The guest flag picks the form definition key ("CheckoutFormAddCard" or
        // "CheckoutFormAddCardRegistered"). If the JSON maps to null, neither the header nor the
        // form is set.
        CheckoutFormModel model = Mapper.object(SettingsManager.getInstance().getString(ApiCheckoutManager.getInstance().isGuest() ? "CheckoutFormAddCard" : "CheckoutFormAddCardRegistered"), CheckoutFormModel.class);
        if (model != null) {
            activity.setHeaderText(model.getHeaderTitle(), model.getHeaderSubtitle());
            commitAccountFormFragment(model);
        }
    }

    /**
     * Commit the form fragment
     */
    private void commitAccountFormFragment(final CheckoutFormModel model) {
        // A replace transaction on the activity's fragment manager, targeting this fragment's
        // container view, so a repeated init swaps out the previous form instead of stacking a
        // second one.
        formFragment = CheckoutFormFragment.newInstance(model, 1, paymentInterface);
        if (formFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(binding.fragmentContainer.getId(), formFragment).commit();
        }
    }

    /**
     * Start the payment process
     */
    final void startPayment() {
        // The dialog is made non-cancellable because several dependent requests follow and each
        // ends by dismissing it.
        activity.showProgress();
        activity.setCanCancelProgressDialog(false);
        // When the order already carries a card instrument ID, it is deleted first; both branches
        // then reach createPaymentInstrument.
        if (!TextUtils.isEmpty(ApiCheckoutManager.getInstance().getCardPaymentInstrumentIDFromOrder())) {
            deleteAnyExistingPaymentInstrument();
        } else {
            createPaymentInstrument();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request-code match that carries a scan result is handled; a cancelled scan
        // returns without this extra and leaves the form untouched.
        if (requestCode == 123 && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanResult != null && formFragment != null) {
                ApiCheckoutManager.getInstance().setScanned(true);
                // The current form values are merged, with the scanned number and name written
                // under the "{CARDNUMBER}" and "{NAME}" keys, and prepopulate then redraws the
                // fields. A JSONException is only logged, and any value already put is still
                // applied.
                JSONObject formData = formFragment.getFormData();
                try {
                    formData.put("{CARDNUMBER}", scanResult.cardNumber);
                    formData.put("{NAME}", scanResult.cardholderName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                formFragment.setFormData(formData);
                formFragment.prepopulate();
            }
        }
    }

    /**
     * Delete any existing payment instrument for the current order, if any
     */
    private void deleteAnyExistingPaymentInstrument() {
        // Success ignores the returned order and moves on to creating the instrument; an error
        // ends the chain with the "ChApiPatchOrderPaymentErrorMessage" setting.
        ApiCheckoutRestClient.INSTANCE.deletePaymentInstrumentFromOrder(new ApiResponseListener<Order>() {
            @Override
            public void onResponse(final Order order) {
                createPaymentInstrument();
            }

            @Override
            public void onError(final VolleyError error) {
                if (isAdded()) {
                    String errorMessage = SettingsManager.getInstance().getString("ChApiPatchOrderPayment".concat("ErrorMessage"));
                    activity.dismissProgressDialog();
                    activity.displayErrorMessage(errorMessage);
                }
            }
        });
    }

    /**
     * Create request to create a payment instrument for the current order
     */
    final void createPaymentInstrument() {
        // On success, the loop reads the order held by ApiCheckoutManager rather than the response
        // parameter. It stores the first instrument whose payment method ID equals CARD_ID,
        // ignoring case, and if none matches, whatever instrument was stored before stays in
        // place. patchPayment runs in either case.
        ApiCheckoutRestClient.INSTANCE.createPaymentInstrumentForOrder(ApiCheckoutManager.getInstance().getPaymentMethodPost(), new ApiResponseListener<Order>() {
            @Override
            public void onResponse(final Order order) {
                for (PaymentInstrument paymentInstrument: ApiCheckoutManager.getInstance().getOrder().getPaymentInstruments()) {
                    if (SelectPaymentMethodActivity.CARD_ID.equalsIgnoreCase(paymentInstrument.getPaymentMethodId())) {
                        ApiCheckoutManager.getInstance().setPaymentInstrument(paymentInstrument);
                        break;
                    }
                }
                patchPayment();
            }

            @Override
            public void onError(final VolleyError error) {
                if (isAdded()) {
                    String errorMessage = SettingsManager.getInstance().getString("ChApiPatchOrderPayment".concat("ErrorMessage"));
                    PaymentActivity activity = ((PaymentActivity) getActivity());
                    activity.dismissProgressDialog();
                    activity.displayErrorMessage(errorMessage);
                }
            }
        });
    }

    /**
     * Create the update payment content and make a patch order request
     */
    final void patchPayment() {
        if (isAdded()) {
            // The "authInit" step sends the stored instrument against the order's card instrument
            // ID.
            UpdatePayment.UpdatePaymentReturnUrl content = new UpdatePayment.UpdatePaymentReturnUrl("authInit", ApiCheckoutManager.getInstance().getPaymentInstrument());
            ApiCheckoutRestClient.INSTANCE.patchPayment(ApiCheckoutManager.getInstance().getCardPaymentInstrumentIDFromOrder(), TAG, content, new ApiResponseListener<Order>() {
                @Override
                public void onResponse(final Order order) {
                    // A non-empty session ID continues the chain: for example, post data
                    // "s={SESSION}&n=1" with session "X9" becomes "s=X9&n=1" and is posted to the
                    // order URL. An empty session ID shows the patch error instead.
                    if (isAdded() && !TextUtils.isEmpty(order.getOcapiCustomResponse().getPaymentResponse().getSessionId())) {
                        Morelytics.trackEntry(CardDetailsFragment.this.getClass().getSimpleName(), "addNewCard", "true");
                        formPostData = formPostData.replace("{SESSION}", order.getOcapiCustomResponse().getPaymentResponse().getSessionId());
                        submitToDatacash(order.getUrl(), formPostData);
                    } else if (isAdded()) {
                        String errorMessage = SettingsManager.getInstance().getString("ChApiPatchOrderPayment".concat("ErrorMessage"));
                        PaymentActivity activity = (PaymentActivity) getActivity();
                        activity.dismissProgressDialog();
                        activity.displayErrorMessage(errorMessage);
                    }
                }

                @Override
                public void onError(final VolleyError error) {
                    if (isAdded()) {
                        String errorMessage = SettingsManager.getInstance().getString("ChApiPatchOrderPayment".concat("ErrorMessage"));
                        PaymentActivity activity = (PaymentActivity) getActivity();
                        activity.dismissProgressDialog();
                        activity.displayErrorMessage(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Submit to Datacash
     */
    final void submitToDatacash(final String url, final String postData) {
        // OkHttp invokes these callbacks off the main thread, so UI work is posted with
        // runOnUiThread, and the getActivity checks skip it once the fragment is detached.
        ApiCheckoutRestClient.INSTANCE.submitToDatacash(url, postData, new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                String errorMessage = SettingsManager.getInstance().getString("DataCashErrorMessage");
                                PaymentActivity activity = (PaymentActivity) getActivity();
                                activity.dismissProgressDialog();
                                activity.displayErrorMessage(errorMessage);
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // A redirect is taken as the gateway's answer. Its body is closed unread, and the
                // card type is recorded as NEW_CARD before the redirect is checked.
                if (response.isRedirect()) {
                    response.body().close();
                    ApiCheckoutManager.getInstance().setCardType(CardType.NEW_CARD);
                    // The setting is split on commas without trimming, so "A,B" yields ["A","B"]
                    // while "A, B" yields "A" and " B", which would not match a status of "B".
                    final ArrayList<String> completeStatuses = new ArrayList<>(Arrays.asList(SettingsManager.getInstance().getString("ChApiOrderCompleteStatuses").split(",")));
                    Uri uri = Uri.parse(SettingsManager.getInstance().getString("DCReturnUrl"));
                    // Only a Location header whose host equals the host of the "DCReturnUrl"
                    // setting continues the chain; a redirect to any other host shows the
                    // "DataCashErrorMessage" setting.
                    if (uri.getHost().equals(Uri.parse(response.header("location")).getHost())) {
                        // getQueryParameter returns null when the parameter is absent.
                        String dtsReference = Uri.parse(response.header("location")).getQueryParameter("dts_reference");
                        // The "authVerify" step carries the instrument, the returned reference and
                        // whether the user asked to save the card.
                        UpdatePayment.UpdatePaymentDtsReference content = new UpdatePayment.UpdatePaymentDtsReference("authVerify", ApiCheckoutManager.getInstance().getPaymentInstrument(), dtsReference, ApiCheckoutManager.getInstance().shouldSaveCard());
                        ApiCheckoutRestClient.INSTANCE.patchPayment(ApiCheckoutManager.getInstance().getCardPaymentInstrumentIDFromOrder(), TAG, content, new ApiResponseListener<Order>() {
                            @Override
                            public void onResponse(final Order order) {
                                // The outcome is chosen by the returned order. A status in the
                                // complete list opens order confirmation; otherwise, 3-D Secure
                                // data is stored in the manager and ThreeDSecureFragmentActivity
                                // is opened; anything else shows the patch error.
                                if (isAdded() && completeStatuses.contains(order.getStatus())) {
                                    activity.dismissProgressDialog();
                                    activity.startActivities(OrderConfirmationActivity.getOrderConfirmIntent());
                                } else if (isAdded() && order.getOcapiCustomResponse().getPaymentResponse().has3dsData()) {
                                    activity.dismissProgressDialog();
                                    ApiCheckoutManager.getInstance().setPaymentResponse(order.getOcapiCustomResponse().getPaymentResponse());
                                    startActivity(new Intent(getActivity(), ThreeDSecureFragmentActivity.class));
                                } else  if (isAdded()) {
                                    String errorMessage = SettingsManager.getInstance().getString("ChApiPatchOrderPayment".concat("ErrorMessage"));
                                    PaymentActivity activity = (PaymentActivity) getActivity();
                                    activity.dismissProgressDialog();
                                    activity.displayErrorMessage(errorMessage);
                                }
                            }

                            @Override
                            public void onError(final VolleyError error) {
                                if (isAdded()) {
                                    String errorMessage = SettingsManager.getInstance().getString("ChApiPatchOrderPayment".concat("ErrorMessage"));
                                    PaymentActivity activity = (PaymentActivity) getActivity();
                                    activity.dismissProgressDialog();
                                    activity.displayErrorMessage(errorMessage);
                                }
                            }
                        });
                    } else if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    String errorMessage = SettingsManager.getInstance().getString("DataCashErrorMessage");
                                    PaymentActivity activity = (PaymentActivity) getActivity();
                                    activity.dismissProgressDialog();
                                    activity.displayErrorMessage(errorMessage);
                                }
                            }
                        });
                    }
                } else {
                    // A non-redirect response body is read as a string and parsed. The parsed
                    // error text is shown when it is non-empty, and the generic
                    // "DataCashErrorMessage" setting otherwise, as well as when parsing fails.
                    ApiCheckoutRestClient.INSTANCE.parseDataCash(response.body().string(), new ApiResponseListener<ParseDatacash>() {
                        @Override
                        public void onResponse(final ParseDatacash parseDatacash) {
                            if (isAdded()) {
                                String errorMessage = (TextUtils.isEmpty(parseDatacash.getError()) ? SettingsManager.getInstance().getString("DataCashErrorMessage") : parseDatacash.getError());
                                PaymentActivity activity = (PaymentActivity) getActivity();
                                activity.dismissProgressDialog();
                                activity.displayErrorMessage(errorMessage);
                            }
                        }

                        @Override
                        public void onError(final VolleyError error) {
                            if (isAdded()) {
                                String errorMessage = SettingsManager.getInstance().getString("DataCashErrorMessage");
                                PaymentActivity activity = (PaymentActivity) getActivity();
                                activity.dismissProgressDialog();
                                activity.displayErrorMessage(errorMessage);
                            }
                        }
                    });
                }
            }
        });
    }

}
