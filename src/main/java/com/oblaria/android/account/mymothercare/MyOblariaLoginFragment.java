/*
 * Runs a login screen that checks the email and password on the device, then sends them through
 * the shared account REST client. On success it saves the entered credentials and, when the
 * customer has a due date, stores it in shared preferences. The skip and register buttons hand
 * control to the hosting MyOblariaActivity, which also owns the progress dialog. The
 * forgotten-password button sends the email to its own endpoint and reports the result in an
 * alert. The view fields are set in onViewCreated and read later by the network callbacks, which
 * check isAdded because a response can arrive after the fragment is detached.
 */
package com.oblaria.android.account.mymothercare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.utils.PromoCodeRestClient;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.oblaria.android.utils.Credentials;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyOblariaLoginFragment extends Fragment {

    private static final String TAG = MyOblariaLoginFragment.class.getSimpleName();

    /**
     * These are read once, when the class is initialised. The settings must be loaded before this
     * fragment class is first used, and later changes to these settings are not picked up.
     */
    public static final String FORGOTTEN_PASSWORD_ERROR =
            SettingsManager.getInstance().getString("ChForgottenPasswordErrorString");

    static final String LOGIN_FAILED_ERROR = 
        SettingsManager.getInstance().getString("LoginFailedErrorMessage");

    /**
     * Set in onViewCreated and read by the click listeners and login callbacks, so these stay null
     * until the view exists.
     */
    EditText emailAddress;

    EditText passwordEditText;

    CheckBox savePasswordCheckBox;

    public static MyOblariaLoginFragment newInstance() {
        return new MyOblariaLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mymothercare_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView registerButton = (TextView) view.findViewById(R.id.my_oblaria_register);
        TextView skipButton = (TextView) view.findViewById(R.id.my_oblaria_skip);
        emailAddress = (EditText) view.findViewById(R.id.my_oblaria_email);
        passwordEditText = (EditText) view.findViewById(R.id.login_password);
        savePasswordCheckBox = (CheckBox) view.findViewById(R.id.check_box);
        TextView loginButton = (TextView) view.findViewById(R.id.my_oblaria_login);
        TextView forgotPasswordButton = (TextView) view.findViewById(R.id.my_oblaria_password);

        // Fills the fields and checkbox from stored credentials before any listener is attached;
        // saveViews after a successful login is the matching write.
        Credentials.loadViews(emailAddress, passwordEditText, savePasswordCheckBox);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The guard matters because getParentActivity casts getActivity, which is null
                // once the fragment is detached.
                if (MyOblariaLoginFragment.this.isAdded()) {
                    getParentActivity().displaySkipDialog();
                }
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The email is checked before the password, so when both are invalid only the
                // email error shows. The request is sent only when both checks pass.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
                        emailAddress.getText().toString()).matches()) {
                    showError("Error",
                            SettingsManager.getInstance().getString("MyOblariaEnterValidAddress"));
                } else if (TextUtils.isEmpty(passwordEditText.getText())) {
                    showError("Error",
                            SettingsManager.getInstance().getString("MyOblariaEnterValidPassword"));
                } else {
                    // Hides the keyboard before the progress dialog is shown and the request
                    // starts.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
                    showProgressDialog();
                    logIn();
                }
            }

        });

        forgotPasswordButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the raw field text. forgottenPassword does its own check, so an empty or
                // malformed field gives the no-email alert and sends no request.
                forgottenPassword(emailAddress.getText().toString());
            }

        });

        registerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyOblariaLoginFragment.this.isAdded()) {
                    // The route is stored on the shared client singleton before the activity
                    // switches fragments.
                    MyOblariaClient.INSTANCE
                            .setRoute("REGISTER");
                    getParentActivity().commitFragment(1);
                }
            }
        });
        TextView loginText = (TextView) view.findViewById(R.id.login_text);
        String text = SettingsManager.getInstance().getString("MyOblariaLoginText");
            // Remove stray Â characters from the settings text
            text = text.replace("Â", "");
        loginText.setText(text);
        emailAddress.clearFocus();
        passwordEditText.clearFocus();
    }

    /**
     * Shows a dialog with only an OK button. That button has no listener, so it only closes the
     * dialog. Uses getActivity, so call it only while attached.
     */
    final void showError(String title, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(
                        message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Expects the inputs to be validated and the progress dialog showing; both callbacks dismiss
     * it. The email goes to the promo-code client before the request, whether or not the login
     * then succeeds.
     */
    final void logIn() {

        PromoCodeRestClient.INSTANCE.setEmail(emailAddress.getText().toString());
        
        ApiAccountRestClient.INSTANCE.loginAPI(TAG, emailAddress.getText().toString(),
                passwordEditText.getText().toString(),
                new ApiResponseListener<Customer>() {

                    @Override
                    public void onResponse(Customer customer) {
                        // Credentials are saved before the attach check, so they are kept even if
                        // the fragment has gone by the time the response arrives.
                        Credentials.saveViews(emailAddress, passwordEditText, savePasswordCheckBox);
                        dismissProgressDialog();
                        if (MyOblariaLoginFragment.this.isAdded()
                                && !TextUtils.isEmpty(customer.getDueDate())) {
                            // All parts start at zero, so a failed parse leaves the sum at 0 and
                            // nothing is written.
                            int day = 0;
                            int month = 0;
                            int year = 0;
                            try {
                                Date date = new SimpleDateFormat("yyyy-MM-dd")
                                        .parse(customer.getDueDate());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                day = calendar.get(Calendar.DAY_OF_MONTH);
                                // Calendar.MONTH is zero-based, so January is stored as 0 and
                                // December as 11. Anything reading newDueDate gets that zero-based
                                // month.
                                month = calendar.get(Calendar.MONTH);
                                year = calendar.get(Calendar.YEAR);
                            } catch (ParseException e) {
                                // An unparseable date leaves all parts at zero
                            }
                            // The sum is only a zero test. A parsed date has a year of at least 1,
                            // so the sum is nonzero whenever parsing succeeded.
                            int sum = day + month + year;
                            if (sum != 0) {
                                SharedPreferences preferences = getActivity().
                                        getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                                // Written as day/month/year with %d, so single digits are not
                                // padded. commit writes synchronously before returning.
                                preferences.edit().putString("newDueDate",String.format("%d/%d/%d", day, month, year)).commit();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On failure the dialog and toast are touched only while attached, and the
                        // entered credentials are not saved.
                        if (isAdded()) {
                            dismissProgressDialog();
                            Toast.makeText(getActivity(), LOGIN_FAILED_ERROR,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                });
    }

    /**
     * Public entry point that checks the address itself, so every caller gets the same no-email
     * alert for a malformed address, and only a matching address reaches the network.
     */
    public void forgottenPassword(final String email) {
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
                email).matches()) {
            if (this.isAdded()) {
                new AlertBuilder(getActivity())
                        .setMessage(
                                SettingsManager.getInstance().getString("ForgotPasswordNoEmail"))
                                .show();
            }
        } else {
            ApiAccountRestClient.INSTANCE.forgottenPassword(email, new ApiResponseListener<Object>() {

                @Override
                public void onResponse(Object response) {
                    if (MyOblariaLoginFragment.this.isAdded()) {
                        dismissProgressDialog();
                        // The {EMAIL} placeholder in the confirmation text is replaced with the
                        // address that was actually sent.
                        new AlertBuilder(getActivity()).setMessage(
                                SettingsManager.getInstance().getString("ChApiForgotPasswordConfirm")
                                        .replace("{EMAIL}", email))
                                .show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (MyOblariaLoginFragment.this.isAdded()) {
                        dismissProgressDialog();
                        new AlertBuilder(getActivity()).setMessage(FORGOTTEN_PASSWORD_ERROR)
                                .show();
                    }
                }

            });
        }
    }

    /**
     * Both helpers do nothing when the fragment is detached, which lets the callbacks call dismiss
     * without their own guard.
     */
    final void showProgressDialog() {
        if (this.isAdded()) {
            getParentActivity().showProgressDialog(getActivity(), "",
                    "Please wait...");
        }
    }

    final void dismissProgressDialog() {
        if (this.isAdded()) {
            getParentActivity().dismissProgressDialog();
        }
    }

    /**
     * Throws ClassCastException if the host is any other activity type, and returns null while
     * detached, so callers check isAdded first.
     */
    public MyOblariaActivity getParentActivity() {
        return (MyOblariaActivity) getActivity();
    }

}
