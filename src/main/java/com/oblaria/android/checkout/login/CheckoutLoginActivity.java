/*
 * Runs the sign-in step of checkout: it validates the typed email and password, signs in through
 * ApiAccountRestClient, then creates a basket for the signed-in customer from the current basket
 * items and promos before moving on to quick checkout. A guest button skips sign-in and opens the
 * guest details form, and a forgotten-password link asks the server to send a reset for the typed
 * email. Alerts go through displayAlert, which also dismisses the progress dialog, so each request
 * path ends with the dialog closed.
 */
package com.oblaria.android.checkout.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.UpdateEmailPost;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.CreateRegisteredBasketPost;
import com.oblaria.android.checkout.guest.GuestDetailsActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.databinding.ActivityCheckoutLoginBinding;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

public class CheckoutLoginActivity extends CheckoutActivity {

    static final String TAG = CheckoutLoginActivity.class.getSimpleName();

    /**
     * EMAIL_ERROR_LENGTH holds the short-password message shown by checkAndProceedWithLogin.
     */
    private static final String EMAIL_ERROR_INVALID = SettingsManager.getInstance().getString("EnterValidEmailAddress");
    private static final String EMAIL_ERROR_LENGTH = SettingsManager.getInstance().getString("ErrorPasswordShort");
    static final String BACKUP_FORGET_PASSWORD_ERROR_STRING = SettingsManager.getInstance().getString("ChForgottenPasswordErrorString");

    ActivityCheckoutLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the manager reports a reset, setup stops here and no layout or listeners are
        // created.
        if (ApiCheckoutManager.hasBeenReset(this)) {
            return;
        }

        CrashlyticsTrail.dropBreadCrumb("Checkout Login", "Viewed login");

        setHeaderText(null, null);
        disableBottomSheet();
        setBreadcrumb(CheckoutBreadcrumb.HIDE);
        binding = ActivityCheckoutLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.checkoutLoginBreadcrumbHeader.setText(SettingsManager.getInstance().getString("CheckoutLoginSignInString"), null);
        binding.checkoutLoginGuestFooter.setText(SettingsManager.getInstance().getString("CheckoutLoginGuestSubtitleString"));

        binding.checkoutLoginPasswordEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action starts a sign-in; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkAndProceedWithLogin();
                    handled = true;
                }
                return handled;
            }
        });

        binding.checkoutLoginForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotEmail();
            }
        });

        binding.checkoutLoginSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndProceedWithLogin();
            }
        });

        binding.checkoutLoginGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedWithCheckout(true);
            }
        });

        Credentials.loadViews(binding.checkoutLoginEmailEntry, binding.checkoutLoginPasswordEntry, binding.checkoutLoginRememberMeCheckbox);
    }

    final void forgotEmail() {
        final String email = binding.checkoutLoginEmailEntry.getText().toString();

        // The email is checked locally first, so no request is sent for a malformed address.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            displayAlert(SettingsManager.getInstance().getString("ForgotPasswordNoEmail"));
        } else {
            Morelytics.trackEntry(TAG, "loginType", "forgottenPassword");
            showProgress();

            ApiAccountRestClient.INSTANCE.forgottenPassword(email, new ApiResponseListener<Object>() {
                @Override
                public void onResponse(Object response) {
                    // The {EMAIL} placeholder in the confirmation text is replaced by the address
                    // the reset was requested for.
                    displayAlert(SettingsManager.getInstance().getString("ChApiForgotPasswordConfirm").replace("{EMAIL}", email));
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                    displayAlert(BACKUP_FORGET_PASSWORD_ERROR_STRING);
                }
            });
        }
    }

    final void checkAndProceedWithLogin() {
        String email = binding.checkoutLoginEmailEntry.getText().toString();
        String password = binding.checkoutLoginPasswordEntry.getText().toString();

        // Checks run in order and stop at the first failure: email format, then password length
        // against PasswordMinLength, with 7 passed as the default. For example a valid email with
        // the password abc123 (6 characters) shows the short-password alert when the setting gives
        // 7.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            displayAlert(EMAIL_ERROR_INVALID);
        } else if (password.length() < SettingsManager.getInstance().getInteger("PasswordMinLength", 7)) {
            displayAlert(EMAIL_ERROR_LENGTH);
        } else {
            login(email, password);
        }
    }

    private void login(final String email, String password) {
        this.showProgress();
        // The dialog cannot be cancelled while sign-in and the follow-up basket request are in
        // flight.
        setCanCancelProgressDialog(false);
        ApiAccountRestClient.INSTANCE.checkoutLogin(TAG, email, password, new ApiResponseListener<Customer>() {
            @Override
            public void onResponse(final Customer customer) {
                Morelytics.trackEntry(TAG, "loginType", "registered");
                Utils.captureEmail(customer.getEmail());
                // Credentials are saved only after the server accepts the sign-in.
                Credentials.saveViews(binding.checkoutLoginEmailEntry, binding.checkoutLoginPasswordEntry, binding.checkoutLoginRememberMeCheckbox);

                // move the current basket contents over to the registered customer's basket
                UpdateEmailPost updateEmailPost = new UpdateEmailPost(customer.getEmail());
                BasketModel basketModel = ApiCheckoutManager.getInstance().getBasketModel();
                // The new basket carries the current items, the customer's email and any promos
                // held by ApiCheckoutManager.
                CreateRegisteredBasketPost createRegisteredBasketPost = new CreateRegisteredBasketPost(
                        basketModel.getProductItems(), updateEmailPost, ApiCheckoutManager.getInstance().getPromos());

                ApiCheckoutRestClient.INSTANCE.createBasket(TAG, createRegisteredBasketPost, new ApiResponseListener<BasketModel>() {
                    @Override
                    public void onResponse(BasketModel response) {

                        boolean loggedIn = true;
                        // Every flash is checked, so each InvalidBuyerEmail flash shows its own
                        // toast; any one of them closes the activity and stops the move to
                        // checkout.
                        for (BasketModel.Flash flash : response.getFlash()) {
                            if ("InvalidBuyerEmail".equals(flash.getType())) {
                                Toast.makeText(CheckoutLoginActivity.this, flash.getMessage(), Toast.LENGTH_SHORT).show();
                                finish();
                                loggedIn = false;
                            }
                        }

                        if (loggedIn) {
                            proceedWithCheckout(false);
                        }

                        // Dismissed after the flash check on both outcomes, since this path shows
                        // no alert to close it.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        displayAlert(SettingsManager.getInstance().getString("LoginFailedToAddItems"));
                        // Sign-in succeeded but the basket could not be created, so the user is
                        // told and the activity closes.
                        finish();
                    }
                });


            }

            @Override
            public void onError(VolleyError error) {

                error.printStackTrace();
                // The activity stays open on a failed sign-in so the user can correct the details
                // and retry.
                displayAlert(SettingsManager.getInstance().getString("LoginFailedErrorMessage"));
            }
        });

    }

    final void proceedWithCheckout(boolean isGuest) {
        CrashlyticsTrail.dropBreadCrumb("CheckoutLogin", "proceed, guest?", isGuest);
        if (isGuest) {
            startActivity(new Intent(this, GuestDetailsActivity.class));
        } else {
            startActivity(new Intent(this, QCheckoutActivity.class));
        }
        // Finishing removes this screen from the back stack, so going back from the next step does
        // not return to sign-in.
        finish();
    }

    final void displayAlert(String message) {
        dismissProgressDialog();
        new AlertUtil.AlertBuilder(this).setMessage(message).show();
    }

}
