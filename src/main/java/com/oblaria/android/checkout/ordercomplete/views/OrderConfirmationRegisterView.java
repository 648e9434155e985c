/*
 * Lets a customer create an account by entering and confirming a password, with an optional
 * marketing opt-in. init inflates the layout, fills its texts from NNSettings, and wires the
 * checkbox row, the info dialog, the policy links and the create button. The create button runs
 * register, which validates the password before registerUser builds a request from the bound
 * Customer and sends it through ApiAccountRestClient. bind must run before any link or the create
 * button is tapped, because both read the customer and callback fields that only bind sets. On
 * success the credentials are saved and a dialog's OK button calls hasRegistered; on failure an
 * alert shows either the API's own message or a default one.
 */
package com.oblaria.android.checkout.ordercomplete.views;

import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.accountforms.AccountFormFragment;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.utils.PromoCodeRestClient;
import com.oblaria.android.databinding.ViewOrderConfirmationRegisterBinding;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.FontUtil;
import com.oblaria.android.utils.MCClickableSpan;
import com.oblaria.android.utils.MCFormatter;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderConfirmationRegisterView extends LinearLayout {

    ViewOrderConfirmationRegisterBinding binding;
    OrderConfirmationRegisterCallback callback;
    static final String TAG = OrderConfirmationRegisterView.class.getSimpleName();

    /**
     * Set only by bind; registerUser reads its title, names and email to fill the request
     * template.
     */
    private Customer customer;


    public OrderConfirmationRegisterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        binding = ViewOrderConfirmationRegisterBinding.inflate(LayoutInflater.from(context), this, true);

        binding.orderConfirmationPassword.setTypeface(FontUtil.getTypeface(getContext(), 1, 5));
        // Masks the typed characters on screen, while getText still returns the plain password
        // that register checks.
        binding.orderConfirmationPassword.setTransformationMethod(new PasswordTransformationMethod());

        binding.orderConfirmationPasswordConfirm.setTypeface(FontUtil.getTypeface(getContext(), 1, 5));
        binding.orderConfirmationPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());

        binding.orderConfirmationTermsTitle.setText(NNSettings.string("SpecialOffersSignUpText"));
        binding.orderConfirmationUnsubscribeText.setText(NNSettings.string("UnsubscribeText"));
        binding.orderConfirmationPleaseText.setText(NNSettings.string("SubscribePleaseText"));
        binding.orderConfirmationPromotionsText.setText(NNSettings.string("OptInNewsletterMessage"));
        binding.orderConfirmationCreateAccount.setText(NNSettings.string("AgreeCreateAccountText"));
        binding.orderConfirmationInfo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_info));

        // Tapping anywhere on the row flips the checkbox, and register later reads this checked
        // state as allowMarketing.
        binding.orderConfirmationCheckboxLayout.setOnClickListener(view -> {
            if (binding.orderConfirmationCheckbox.isChecked()) {
                binding.orderConfirmationCheckbox.setChecked(false);
            } else {
                binding.orderConfirmationCheckbox.setChecked(true);
            }
        });

        binding.orderConfirmationInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(NNSettings.string("UnsubscribeMyOblariaTitle"))
                        .setMessage(NNSettings.string("UnsubscribeMyOblariaText"))
                        .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
        });

        // Each with() replaces a placeholder with a bold label, and the span after it makes that
        // label tappable. A tap opens the host's bottom sheet with the label and a content id from
        // SettingsManager. callback is read at tap time, not here, so a bind after init is enough.
        // Each lambda must return a value, hence the null.
        MCFormatter.from(NNSettings.string("MyOblariaTermsConditionsText"))
                .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy")).bold()
                .span(new MCClickableSpan(() -> {
                    callback.termsConditionsBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"),
                            SettingsManager.getInstance().getString("ApiPrivacyContentId"));
                    return null;
                })).with("{T&C}", NNSettings.string("OnboardingTermsAndConditions")).bold()
                .span(new MCClickableSpan(() -> {
                    callback.termsConditionsBottomSheet(NNSettings.string("OnboardingTermsAndConditions"),
                            SettingsManager.getInstance().getString("ApiTermsContentId"));
                    return null;
                })).with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy")).bold()
                .span(new MCClickableSpan(() -> {
                    callback.termsConditionsBottomSheet(NNSettings.string("OnboardingCookiePolicy"),
                            SettingsManager.getInstance().getString("ApiCookiePolicyContentId"));
                    return null;
                })).into(binding.orderConfirmationTermsPolicy);
        // Without a LinkMovementMethod the TextView does not pass taps on to its clickable spans,
        // so the policy links would not respond.
        binding.orderConfirmationTermsPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        binding.orderConfirmationCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the checkbox state as it is at the moment of the tap.
                register(binding.orderConfirmationCheckbox.isChecked());
            }
        });
    }

    public void bind(Customer customer, OrderConfirmationRegisterCallback callback) {
        this.customer = customer;
        this.callback = callback;
    }

    private void showInputError(String string) {
        Snackbar.make(binding.getRoot(), string, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown. With a minimum length of
     * 8, "abc" gets the length error even if the confirmation differs. The regex uses find(), so
     * it only needs to match somewhere in the password: a pattern of "[0-9]" accepts "password1".
     * The pattern is compiled again on every call.
     */
    final void register(Boolean allowMarketing) {
        String password = binding.orderConfirmationPassword.getText().toString();
        String confirmPassword = binding.orderConfirmationPasswordConfirm.getText().toString();

        if (password.length() < SettingsManager.getInstance().getInteger("ChOrderConfirmationRegisterPasswordMinLength")) {
            showInputError(SettingsManager.getInstance().getString("ChOrderConfirmationRegisterPasswordLengthError"));
        } else if (!password.equals(confirmPassword)) {
            showInputError(SettingsManager.getInstance().getString("ChOrderConfirmationRegisterPasswordMatchError"));
        } else {
            Pattern pattern = Pattern.compile(SettingsManager.getInstance().getString("ChOrderConfirmationRegisterPasswordRegex"));
            Matcher matcher = pattern.matcher(password);
            if (matcher.find()) {
                registerUser(password, allowMarketing);
            } else {
                showInputError(SettingsManager.getInstance().getString("ChOrderConfirmationRegisterPasswordRegexError"));
            }
        }
    }


    private void registerUser(String passwordText, Boolean allowMarketing) {
        // Shows the progress view; both onResponse and onError hide it again.
        binding.orderConfirmationProgresview.setVisibility(VISIBLE);

        String email = customer.getEmail();
        // The request body is a settings template. String.replace changes every occurrence of each
        // placeholder. Values go through Utils.jsonText, except the registration date. The same
        // email fills both {EMAIL} and {EMAILCONFIRM}.
        String params = SettingsManager.getInstance().getString("ChApiRegisterUserURLParameters")
                .replace("{TITLE}", Utils.jsonText(customer.getTitle()))
                .replace("{FIRSTNAME}", Utils.jsonText(customer.getFirstName()))
                .replace("{LASTNAME}", Utils.jsonText(customer.getLastName()))
                .replace("{EMAIL}", Utils.jsonText(email))
                .replace("{EMAILCONFIRM}", Utils.jsonText(email))
                .replace("{PASSWORD}", Utils.jsonText(passwordText))
                .replace("{REGISTRATION_DATE}", ApiAccountRestClient.getFormattedDate());

        // The first replace swaps every {SIGNUP} for the settings string. The second replace only
        // has an effect if that settings string itself contains {SIGNUP}, which then becomes the
        // boolean value from substitutePostBooleanValue.
        if (allowMarketing) {
            params = params.replace("{SIGNUP}", NNSettings.string("ChApiRegisterUserSignupString"))
                    .replace("{SIGNUP}", Utils.substitutePostBooleanValue(true));
        } else {
            params = params.replace("{SIGNUP}", NNSettings.string("ChApiRegisterUserNoSignupString"))
                    .replace("{SIGNUP}", Utils.substitutePostBooleanValue(false));
        }

        // The request is tagged with TAG, and the listener below runs when the response or error
        // arrives.
        ApiAccountRestClient.INSTANCE.registerUser(OrderConfirmationRegisterView.TAG, params, new ApiResponseListener<Customer>() {
            @Override
            public void onResponse(Customer response) {
                Morelytics.trackEvent(TAG, "loginType", "registered");
                binding.orderConfirmationProgresview.setVisibility(GONE);
                // The email is stored on PromoCodeRestClient and then read back from it for
                // captureEmail.
                PromoCodeRestClient.INSTANCE.setEmail(email);
                Utils.captureEmail(PromoCodeRestClient.INSTANCE.getEmail());
                // Stores the email with the password that passed validation, so the stored
                // credentials match the new account.
                Credentials.saveCredentials(email, passwordText);
                AlertBuilder builder = new AlertBuilder(getContext())
                        .setTitle(SettingsManager.getInstance().getString("ChOrderConfirmationRegisterSuccessTitle"))
                        .setMessage(SettingsManager.getInstance().getString("ChOrderConfirmationRegisterSuccessMessage"))
                        ;
                // The OK handler refers to builder to close the dialog. Because
                // setCancelable(false) is set, OK is the only way out, and it is the only path
                // that calls hasRegistered.
                builder.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismissDialog();
                                callback.hasRegistered();
                            }

                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onError(VolleyError error) {
                binding.orderConfirmationProgresview.setVisibility(GONE);
                CheckoutError checkoutError = new CheckoutError(error);
                // Only a LoginAlreadyInUseException shows the API's own message with an OK button.
                // Every other error shows the default message, and no button is set here.
                if ("LoginAlreadyInUseException".equals(checkoutError.getType())) {
                    new AlertBuilder(getContext())
                            .setMessage(checkoutError.getApiErrorMessage())
                            .setPositiveButton(android.R.string.ok)
                            .show();
                } else {
                    new AlertBuilder(getContext())
                            .setMessage(AccountFormFragment.DEFAULT_ERROR_MESSAGE)
                            .show();
                }
                error.printStackTrace();
            }
        });
    }

    /**
     * Implemented by the host: hasRegistered runs after the success dialog is confirmed, and
     * termsConditionsBottomSheet runs when a policy link in the terms text is tapped.
     */
    public interface OrderConfirmationRegisterCallback {
        void hasRegistered();
        void termsConditionsBottomSheet(String title, String contentID);
    }
}
