/*
 * Collects an email address, checks it locally and through a series of network requests, and hands
 * the confirmed address and its validation code to the hosting ReceiptsActivity. The validate
 * button starts verify(), which checks the format and then asks the server about the address's
 * domain. If the domain passes, or the user chooses to continue after a soft failure, validate()
 * calls the check URL. A not-yet-validated address then goes to the verify URL, and a "sent"
 * dialog is shown. The button is disabled while requests run, and the failure paths re-enable it;
 * validationDialog is shared with onResume, which re-runs the check on return and dismisses the
 * dialog once the server reports the address as validated.
 */
package com.oblaria.android.receipts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.receipts.model.MxValidation;
import com.oblaria.android.receipts.model.Validation;
import com.oblaria.android.utils.Credentials;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.NNEditText;
import com.cyrolor.framework.nnviews.ui.NNTextView;
import com.cyrolor.morelyticssdk.Morelytics;

/**
 * Shows configurable text from SettingsManager and reports progress only through dialogs and the
 * hosting activity.
 */
public class MyReceiptsVerifyFragment extends Fragment {

    static final String TAG = MyReceiptsVerifyFragment.class.getSimpleName();

    /**
     * These strings are read once, when the class is first loaded, so later changes to the
     * settings are not picked up by these constants.
     */
    static final String Y_RECEIPTS_NO_EMAIL_ADDRESS = SettingsManager.getInstance().getString("yReceiptsNoEmailAddress");

    static final String Y_RECEIPTS_EMAIL_SENT_TITLE = SettingsManager.getInstance().getString("yReceiptsEmailSentTitle");
    static final String Y_RECEIPTS_EMAIL_SENT_TEXT = SettingsManager.getInstance().getString("yReceiptsEmailSentText");

 /**
  * Used only by the background check in onResume, so a failed check there shows nothing and leaves
  * the button state alone.
  */
 private static final Response.ErrorListener emptyErrorListener = new Response.ErrorListener() {
  @Override public final void onErrorResponse(VolleyError volleyError) {
      //empty
  }
 };

    private NNTextView title;
    /**
     * These fields are package-private and are read from the anonymous listeners below after
     * onViewCreated has assigned them.
     */
    NNEditText emailField;
    NNTextView validateButton;
    private NNTextView inStoreText;
    private NNTextView customerIdButton;
    /**
     * Holds the "email sent" dialog so that a later successful check, in onResume or in the verify
     * response, can dismiss it before showing something else.
     */
    AlertDialog validationDialog;

    public MyReceiptsVerifyFragment() {
        // Required empty public constructor
    }

    public static MyReceiptsVerifyFragment newInstance() {
        return new MyReceiptsVerifyFragment();
    }

    @Override public View onCreateView(final LayoutInflater inflater,
                                       final ViewGroup container,
                                       final Bundle savedInstanceState) {
     // Without this call onCreateOptionsMenu is never invoked for this fragment.
     setHasOptionsMenu(true);

     Morelytics.trackEntry(this);

     // attachToRoot is false because the fragment machinery adds the returned view to the
     // container itself.
     return inflater.inflate(R.layout.fragment_my_receipts_verify, container, false);
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = (NNTextView) view.findViewById(R.id.title);
        emailField = (NNEditText) view.findViewById(R.id.email);
        validateButton = (NNTextView) view.findViewById(R.id.validateButton);
        inStoreText = (NNTextView) view.findViewById(R.id.inStoreGift);
        customerIdButton = (NNTextView) view.findViewById(R.id.showID);

        // Newlines in the configured title are flattened to spaces, so "Validate\nemail" is shown
        // as "Validate email".
        title.setText(SettingsManager.getInstance().getString("yReceiptsValidateEmailTitle").replace("\n", " "));
        emailField.setHint(SettingsManager.getInstance().getString("enterEmailAddress"));

        // verify() saves the address with Credentials.saveUsername, so a later visit is prefilled
        // here, and that prefilled value also lets the check in onResume run.
        final String username = Credentials.loadUsername();
        if (!TextUtils.isEmpty(username)) {
            emailField.setText(username);
        }

        validateButton.setText(SettingsManager.getInstance().getString("yReceiptsValidateEmail"));
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                verify();

            }
        });

        inStoreText.setText(SettingsManager.getInstance().getString("yReceiptsValidateEmailDescription").replace("\n", " "));

        // The QR-code button appears only when the integer setting equals exactly 1; any other
        // value hides both the button and the in-store description.
        if (SettingsManager.getInstance().getInteger("yReceiptsQRCodeGenerator") == 1)
        {
            customerIdButton.setText(SettingsManager.getInstance().getString("yReceiptsCustomerIDShow"));
            customerIdButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View view) {
                 // Guards against clicks arriving after the fragment is detached, when
                 // getActivity() could be null.
                 if (isAdded()) {
                     if (TextUtils.isEmpty(emailField.getText())) {
                         new AlertDialog.Builder(getActivity())
                                 .setTitle("Error")
                                 .setMessage(Y_RECEIPTS_NO_EMAIL_ADDRESS)
                                 .show();
                     } else {
                         // The email is passed with an empty string as the second argument;
                         // nothing is shown if the host is not a ReceiptsActivity.
                         if (isReceiptsActivity()) {
                             ((ReceiptsActivity) getActivity()).showQrCode(emailField.getText().toString(), "");
                         }
                     }
                 }
             }
            });
        } else
        {
            customerIdButton.setVisibility(View.GONE);
            inStoreText.setVisibility(View.GONE);
        }
    }

    @Override public void onResume() {
        super.onResume();

        final String email = emailField.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            // Builds the same form body that validate() sends, replacing the {EMAIL} and
            // {DEVICEID} placeholders.
            final String post = ReceiptsActivity.CHECK_POST_STRING
                .replace("{EMAIL}", email)
                .replace("{DEVICEID}", Morelytics.getDeviceId());

            NNRequest
                .init(Validation.class)
                .post(NNRequest.encodePostString(
                        post
                ), "application/x-www-form-urlencoded; charset=UTF-8")
                .url(ReceiptsActivity.CHECK_URL)
                .listener(new Response.Listener<Validation>() {
                    @Override public void onResponse(final Validation validation) {
                        // All three conditions must hold; the activity check runs at response time
                        // because the fragment may have been detached while the request was in
                        // flight.
                        if (validation.getSuccess() && validation.getValidated() && isReceiptsActivity()) {
                            final ReceiptsActivity activity = (ReceiptsActivity) getActivity();
                            if (validationDialog != null) {
                                validationDialog.dismiss();
                            }
                            activity.setEmailAndValidationNumber(email, validation.getValidationCode());
                            activity.showReceipts();
                        }
                    }
                })
                .errorListener(MyReceiptsVerifyFragment.emptyErrorListener)
                .go();
        }
    }

    /**
     * Shared by the domain request and both validation requests. It re-enables the button first so
     * the user can retry, then shows the configured verify error if that is non-empty, or
     * otherwise prints the stack trace and shows the default error message.
     */
    final Response.ErrorListener errorListener = new Response.ErrorListener() {
     @Override public void onErrorResponse(final VolleyError volleyError) {
         validateButton.setEnabled(true);
         final String error = SettingsManager.getInstance().getString("yReceiptsVerifyErrorMessage");
         if (!TextUtils.isEmpty(error)) {
             // Only the configured message is logged here, not the details of volleyError.
             Log.e(TAG, error);
             if (isAdded()) {
                 new AlertDialog.Builder(getActivity())
                         .setTitle("Error")
                         .setMessage(error)
                         .show();
             }
         } else {
             volleyError.printStackTrace();
             if (isAdded()) {
                 final String errMsg = SettingsManager.getInstance().getString("DefaultErrorMessage");
                 new AlertDialog.Builder(getActivity())
                         .setTitle("Error")
                         .setMessage(errMsg)
                         .show();
             }
         }
     }
    };
    /**
     * Runs on the validate button. It hides the keyboard, rejects an empty or badly formed address
     * with an alert, and otherwise saves the address, disables the button and starts the domain
     * request, whose result decides whether validate() runs.
     */
    public void verify() {

        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard before any dialog is shown.
        inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

        if (TextUtils.isEmpty(emailField.getText())) {
            final String errMsg = SettingsManager.getInstance().getString("yReceiptsNoEmailAddress");
            if (isAdded()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Error")
                        .setMessage(errMsg)
                        .show();
            }

        } else {
            final CharSequence target = emailField.getText();

            // matches() requires the whole text to fit Patterns.EMAIL_ADDRESS, not just a part of
            // it.
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
                if (isAdded()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Error")
                            .setMessage(SettingsManager.getInstance().getString("EnterValidEmailAddress"))
                            .show();
                }

            } else {

                final String email = emailField.getText().toString();
                // The address is saved before any server response arrives, so it is stored even if
                // the later checks fail.
                Credentials.saveUsername(email);
                // Disabled to block repeated taps while requests are running; errorListener,
                // showError, the failure dialog branch and the OK button of the sent dialog enable
                // it again.
                validateButton.setEnabled(false);

                NNRequest.init(MxValidation.class)
                        .post(ReceiptsActivity.MX_VALIDATION_POST.replace("{DOMAIN}", email.split("@")[1]))
                        .url(ReceiptsActivity.MX_VALIDATION_URL)
                        .listener(new Response.Listener<MxValidation>() {
                            @Override
                            public void onResponse(final MxValidation validation) {
                                // A passing domain goes straight to validate(); a failing one is
                                // reported only if the fragment is still attached.
                                if (validation.isValid()) {
                                    validate(email);
                                } else if (isAdded()) {
                                    validateButton.setEnabled(true);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Error")
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    // A non-strict failure adds a second button that disables the
                                    // button again and calls validate() anyway; a strict failure
                                    // offers only OK.
                                    if (!validation.isStrict()) {
                                        builder.setNegativeButton(
                                                SettingsManager.getInstance().getString("yReceiptsValidationFailSoftButton"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override public void onClick(DialogInterface dialog,
                                                                                  int which) {
                                                        validateButton.setEnabled(false);
                                                        validate(email);
                                                    }
                                                });
                                        builder.setMessage(
                                                SettingsManager.getInstance().getString("yReceiptsValidationFailSoft")
                                        );
                                    } else {
                                        builder.setMessage(
                                                SettingsManager.getInstance().getString("yReceiptsValidationFailStrict")
                                        );
                                    }

                                    builder.show();

                                }
                            }
                        })
                        .errorListener(errorListener)
                        .go();
            }
        }
    }

    /**
     * Sends the check request. Success with validated hands the address and code to the activity;
     * success without validated triggers a second request to the verify URL and the sent dialog;
     * an unsuccessful answer goes to showError.
     */
    final void validate(final String email) {
        final String post = ReceiptsActivity.CHECK_POST_STRING.replace("{EMAIL}", email)
                .replace("{DEVICEID}", Morelytics.getDeviceId());

        NNRequest.init(Validation.class)
                .post(NNRequest.encodePostString(post), "application/x-www-form-urlencoded; charset=UTF-8")
                .url(ReceiptsActivity.CHECK_URL)
                .listener(new Response.Listener<Validation>() {
                    @Override public void onResponse(final Validation validation) {
                        if (validation.getSuccess()) {

                            // The verify request reuses the same encoded body as the check
                            // request, sending it to a different URL.
                            if (!validation.getValidated()) {
                                NNRequest.init(Validation.class)
                                        .post(NNRequest.encodePostString(post),
                                                "application/x-www-form-urlencoded; charset=UTF-8")
                                        .url(ReceiptsActivity.VERIFY_URL)
                                        .listener(new Response.Listener<Validation>() {
                                            @Override public void onResponse(final Validation validation) {
                                                if (validation.getSuccess() && isAdded()) {
                                                    // Any earlier dialog is dismissed before the field
                                                    // is overwritten, so only one sent dialog is held at
                                                    // a time.
                                                    if (validationDialog != null) {
                                                        validationDialog.dismiss();
                                                    }
                                                    validationDialog = new AlertDialog.Builder(getActivity())
                                                            .setTitle(Y_RECEIPTS_EMAIL_SENT_TITLE)
                                                            .setCancelable(false)
                                                            .setMessage(Y_RECEIPTS_EMAIL_SENT_TEXT.replace("{EMAIL}", email))
                                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                @Override public void onClick(final DialogInterface dialog,
                                                                                              final int which) {
                                                                    dialog.dismiss();
                                                                    if (isAdded()) {
                                                                        validateButton.setEnabled(true);
                                                                    }
                                                                }
                                                            })
                                                            .create();
                                                    validationDialog.show();
                                                } else {
                                                    showError(validation);
                                                }
                                            }
                                        })
                                        .errorListener(errorListener)
                                        .go();
                            } else {
                                // An already validated address skips the verify request and opens
                                // the receipts directly.
                                if (isReceiptsActivity()) {
                                    ((ReceiptsActivity) getActivity()).setEmailAndValidationNumber(email, validation.getValidationCode());
                                    ((ReceiptsActivity) getActivity()).showReceipts();
                                }
                            }
                        } else {
                            showError(validation);
                        }
                    }
                })
                .errorListener(errorListener)
                .go();
    }

    /**
     * Shows the server-supplied error text from the Validation with a single OK button, and
     * re-enables the button, but only while the fragment is attached.
     */
    final void showError(final Validation validation) {
        if (isAdded()) {
            validateButton.setEnabled(true);
            new AlertDialog.Builder(getActivity())
                    .setMessage(validation.getError())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override public void onClick(final DialogInterface dialog,
                                                      final int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override public void onCreateOptionsMenu(final Menu menu,
                                              final MenuInflater inflater) {
     // Adds the items from the my_receipts menu resource before the superclass call.
     inflater.inflate(R.menu.my_receipts, menu);
     super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * isAdded() is tested first, and instanceof is false for a null activity, so a true result
     * means the activity can be cast to ReceiptsActivity.
     */
    final boolean isReceiptsActivity() {
        return isAdded() && getActivity() instanceof ReceiptsActivity;
    }
}
