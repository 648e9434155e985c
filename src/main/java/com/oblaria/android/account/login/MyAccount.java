/*
 * Handles sign-in: it checks the email and password on the device, then sends them to the account
 * REST client. On success it stores the returned customer as the parent profile, saves the form
 * fields through Credentials, runs the GOTO_ACCOUNT action and closes itself. The customer manager
 * is reset when the screen is created and again on every resume, before the saved fields are
 * reloaded. performSignIn can be started from the keyboard's done key and does not read its view
 * argument, so the keyboard path passes null. forgotEmail asks the server to send a password
 * reminder for the typed email.
 */
package com.oblaria.android.account.login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.mymothercare.MyOblariaLoginFragment;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.databinding.ActivityMyAccountLoginBinding;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class MyAccount extends MCActivity {

    private static final String TAG = MyAccount.class.getSimpleName();
    /**
     * Inflated in onCreate, and every handler below reads the form through it, so none of them can
     * run before onCreate.
     */
    ActivityMyAccountLoginBinding binding;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMyAccountLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
        ApiCustomerManager.getInstance().resetInstance();
        binding.accountLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the done action signs in. Other editor actions return false and are left to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performSignIn(null);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiCustomerManager.getInstance().resetInstance();
        // Refills email, password and the remember box from Credentials each time the screen comes
        // back, after the profile reset above.
        Credentials.loadViews(binding.accountLoginEmail, binding.accountLoginPassword, binding.accountLoginRemember);
    }

    public void performSignIn(final View view) {
        // Both values are trimmed, so leading or trailing spaces neither fail the email pattern
        // nor count toward the password length.
        final String email = binding.accountLoginEmail.getText().toString().trim();
        String password = binding.accountLoginPassword.getText().toString().trim();
        // The checks run in order and stop at the first failure, so the user sees only one alert
        // per attempt.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            new AlertBuilder(this).setMessage(SettingsManager.getInstance().getString("EmailInvalid")).setPositiveButton(R.string.ok).show();
        } else if (password.length() < SettingsManager.getInstance().getInteger("PasswordMinLength")) {
            new AlertBuilder(this).setMessage(SettingsManager.getInstance().getString("ErrorPasswordShort")).setPositiveButton(R.string.ok).show();
        } else {
            // The progress dialog opened here is dismissed in both callbacks below.
            showProgress();
            ApiAccountRestClient.INSTANCE.loginAPI(TAG, email, password, new ApiResponseListener<Customer>() {
                @Override
                public void onResponse(Customer customer) {
                    // The profile is stored before the GOTO_ACCOUNT action runs, so it is in place
                    // when that action is processed.
                    ApiCustomerManager.getInstance().setParentProfile(customer);
                    Utils.captureEmail(email);
                    dismissProgressDialog();
                    // Credentials are saved only after a successful login, so a failed attempt
                    // does not overwrite what was stored before.
                    Credentials.saveViews(binding.accountLoginEmail, binding.accountLoginPassword, binding.accountLoginRemember);
                    NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_ACCOUNT"), MyAccount.this);
                    // Closing the login screen after navigating keeps it out of the back stack.
                    finish();
                }

                @Override
                public void onError(VolleyError error) {
                    // On failure the screen stays open with the typed values intact, so the user
                    // can retry.
                    error.printStackTrace();
                    dismissProgressDialog();
                    Toast.makeText(MyAccount.this, SettingsManager.getInstance().getString("LoginFailedErrorMessage"), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void register(View view) {
        // Passes the string "true" as the action's argument.
        NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_REGISTER", Boolean.toString(true)), this);
    }

    public void forgotEmail(View view) {
        // Unlike performSignIn, this email is not trimmed, so a trailing space makes the pattern
        // check fail.
        final String email = binding.accountLoginEmail.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            new AlertBuilder(this).setMessage(SettingsManager.getInstance().getString("ForgotPasswordNoEmail")).show();
        } else {
            ApiAccountRestClient.INSTANCE.forgottenPassword(email, new ApiResponseListener<Object>() {
                @Override
                public void onResponse(Object object) {
                    new AlertBuilder(MyAccount.this)
                            .setMessage(SettingsManager.getInstance().getString("ChApiForgotPasswordConfirm").replace("{EMAIL}", email))

                            .show();
                    dismissProgressDialog();
                }

                @Override
                public void onError(VolleyError error) {
                    dismissProgressDialog();
                    new AlertBuilder(MyAccount.this).setMessage(MyOblariaLoginFragment.FORGOTTEN_PASSWORD_ERROR).show();

                }
            });
        }
    }

}
