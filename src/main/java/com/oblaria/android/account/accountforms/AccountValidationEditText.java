/*
 * Form row for account screens that inflates a label, edit field, error text and validation
 * message into itself. It shows one of three states: error (error text, error icon and error
 * background), correct (correct icon, plain background) or neutral after reset. A tap anywhere on
 * the row outside the field moves focus to the field. The error text and the password info message
 * shown later are filled in by setTag from settings.
 */
package com.oblaria.android.account.accountforms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.customviews.BaseValidationEditText;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class AccountValidationEditText extends BaseValidationEditText {


    /**
     * Shared by the label, error text, validation message and row view, so a tap on any of them
     * focuses the field.
     */
    View.OnClickListener focusClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            getEditText().requestFocus();
        }
    };

    public AccountValidationEditText(Context context) {
        super(context);
        setUp();
    }

    /**
     * Assigns the label, field, error and validationMessageTextView fields inherited from
     * BaseValidationEditText; most methods here use them without null checks, so this runs in the
     * constructor.
     */
    private void setUp() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_account_form_row, this, true);
        label = (TextView) findViewById(R.id.tvAccountForm);
        field = (EditText) findViewById(R.id.etAccountForm);
        error = (TextView) findViewById(R.id.tvErrorAccountForm);
        validationMessageTextView = (TextView) findViewById(R.id.tvValidationMessageAccount);


        label.setOnClickListener(focusClickListener);
        error.setOnClickListener(focusClickListener);
        validationMessageTextView.setOnClickListener(focusClickListener);
        findViewById(R.id.viewRow).setOnClickListener(focusClickListener);

    }

    /**
     * show required error
     *
     * @param errorText
     */
    public void setRequiredErrorText(String errorText) {
        if (error != null) {
            error.setText(errorText);
        }
    }

    /**
     * validFieldValue true shows the error state, ignores validationMessage, and shows the
     * existing message in the warning colour only if it already has text. With false, a non-empty
     * validationMessage is shown in the error state, and an empty one switches to the correct
     * state and hides the message.
     */
    public void showValidation(boolean validFieldValue, String validationMessage) {
        if (validFieldValue) {
            error.setVisibility(View.VISIBLE);

            field.setCompoundDrawables(null, null, getErrorDrawable(), null);
            field.setBackgroundResource(R.drawable.edittext_error_bg);

            if (!TextUtils.isEmpty(validationMessageTextView.getText())) {
                validationMessageTextView.setVisibility(View.VISIBLE);
                validationMessageTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.warning1));
            } else {
                validationMessageTextView.setVisibility(View.GONE);
            }

        } else {
            if (!TextUtils.isEmpty(validationMessage)) {
                error.setVisibility(View.VISIBLE);

                field.setCompoundDrawables(null, null, getErrorDrawable(), null);
                field.setBackgroundResource(R.drawable.edittext_error_bg);

                validationMessageTextView.setText(validationMessage);
                validationMessageTextView.setVisibility(VISIBLE);
                validationMessageTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.warning1));
            } else {
                error.setVisibility(View.GONE);

                field.setCompoundDrawables(null, null, getCorrectDrawable(), null);
                field.setBackgroundResource(R.drawable.edittext_txt_bg);
                validationMessageTextView.setVisibility(GONE);
            }

        }
    }

    /**
     * Newlines are stripped from a non-empty error, for example "Too\nshort" is shown as
     * "Tooshort".
     */
    @Override
    public void setError(String errorString) {
        if (TextUtils.isEmpty(errorString)) {

            //Clear error
            error.setText("");
            error.setVisibility(View.GONE);

            field.setCompoundDrawables(null, null, getCorrectDrawable(), null);
            field.setBackgroundResource(R.drawable.edittext_txt_bg);

        } else {

            //Display the error described by the errorString
            error.setText(errorString.replace("\n", ""));
            error.setVisibility(View.VISIBLE);

            field.setCompoundDrawables(null, null, getErrorDrawable(), null);
            field.setBackgroundResource(R.drawable.edittext_error_bg);

        }
    }

    @Override
    public void reset() {
        // Neutral state: no icon, the plain field background, and the validation message visible
        // in black.
        error.setVisibility(View.GONE);
        field.setCompoundDrawables(null, null, null, null);
        field.setBackgroundResource(R.drawable.edittext_txt_field_bg);
        validationMessageTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        validationMessageTextView.setVisibility(VISIBLE);
    }

    /**
     * Created once and cached in errorDrawable. Bounds are set to the intrinsic size because
     * setCompoundDrawables draws a drawable at its own bounds, and a drawable without bounds would
     * not appear.
     */
    private Drawable getErrorDrawable() {
        if (errorDrawable == null) {
            errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.field_error);
            errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
        }

        return errorDrawable;
    }

    /**
     * Same caching and bounds rule as getErrorDrawable, for the correct icon.
     */
    private Drawable getCorrectDrawable() {
        if (correctDrawable == null) {
            correctDrawable = ContextCompat.getDrawable(getContext(), R.drawable.field_correct);
            correctDrawable.setBounds(0, 0, correctDrawable.getIntrinsicWidth(), correctDrawable.getIntrinsicHeight());
        }

        return correctDrawable;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);

        // A tag containing the PasswordTag setting value gets the password info message, except
        // the exact tag "{EXISTINGPASSWORD}", which is handled like any other field and hides the
        // message. Every string tag gets the required-field error text, and a non-string tag only
        // updates the stored tag.
        if (tag instanceof String) {
            if (((String) tag).contains(SettingsManager.getInstance().getString("PasswordTag")) && !tag.equals("{EXISTINGPASSWORD}")) {
                error.setText(SettingsManager.getInstance().getString("FormRequiredValidationError"));
                validationMessageTextView.setText(SettingsManager.getInstance().getString("PasswordValidationInfo"));

            } else {
                error.setText(SettingsManager.getInstance().getString("FormRequiredValidationError"));
                validationMessageTextView.setVisibility(GONE);
            }
        }
    }

    @Override
    public TextView getLabelTextView() {
        return label;
    }
}
