/*
 * Runs the registration personal-details step: it loads a form whose definition URL comes from
 * settings, builds one input row per form row, and keeps each field's current value in the shared
 * formData JSON object under that row's form-field key, such as "{EMAIL}". Text fields write on
 * every keystroke; option fields write the chosen option's value. Fields are checked when they
 * lose focus, on the keyboard's done action, or after an option is picked, using
 * displayErrorOnField and getError. Pressing Next hides the keyboard and, if the pre-submit checks
 * pass, fills a settings-supplied post template from formData and passes the result to the host
 * activity.
 */
package com.oblaria.android.account.mymothercare;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.Context;
import android.content.DialogInterface;

import com.oblaria.android.R;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.accountforms.AccountValidationEditText;
import com.oblaria.android.checkout.utils.PromoCodeRestClient;
import com.oblaria.android.customviews.ValidationEditText;
import com.oblaria.android.utils.FontUtil;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnforms.form.FormsFragment;
import com.cyrolor.framework.nnforms.form.model.FormRow;
import com.cyrolor.framework.nnforms.form.model.Validation;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;

public class MyOblariaPersonalDetailsFragment extends FormsFragment {

    /**
     * Assigned in onCreateView and hidden by formLoaded, so onCreateView must have run before the
     * form reports that it has loaded.
     */
    private View progressLayout;

    public static MyOblariaPersonalDetailsFragment newInstance() {
        return new MyOblariaPersonalDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_mmc_personal_details, container, false);
        // Looked up before startForm so that formLoaded has a view to hide once the form
        // definition arrives.
        progressLayout = returnView.findViewById(R.id.progressBarLayout);

        // Rows are added to generalLayout, which later calls reach through getFormLayout and find
        // by tag.
        startForm((LinearLayout) returnView.findViewById(R.id.generalLayout),
                SettingsManager.getInstance().getUrl("Form_MyOblariaRegister"));

        final TextView nextButton = (TextView) returnView.findViewById(R.id.personalDetailsNext);
        nextButton.setText(SettingsManager.getInstance().getString("MyOblariaPersonalDetailsProceed"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParentActivity is null when the fragment is detached or hosted elsewhere; the
                // tap then does nothing at all.
                if (getParentActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getParentActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // makePostData runs only when the inherited pre-submit checks return true.
                    if (preSubmitChecksSuccess()) {
                        makePostData();
                    }
                }
            }
        });

        return returnView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * org.json optString yields an empty string for a missing key, so an absent email or last name
     * is stored as "" rather than failing.
     */
    public void makePostData () {
        PromoCodeRestClient.INSTANCE.setEmail(formData.optString("{EMAIL}"));

        ApiCustomerManager.getInstance().setLogin(formData.optString("{EMAIL}"));
        ApiCustomerManager.getInstance().setLastName(formData.optString("{LASTNAME}"));

        // Each formData key is itself the placeholder text, so every occurrence of, say,
        // {LASTNAME} in the template is replaced by that field's value. Placeholders with no
        // matching formData key stay in the post unchanged.
        String newUserPost = SettingsManager.getInstance().getString("ApiMyOblariaRegisterPost");
        Iterator<String> keyIterator = formData.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String value = formData.optString(key);
            // The template is JSON, so the value is escaped as JSON string text.
            newUserPost = newUserPost.replace(key, Utils.jsonText(value));
        }

        // If the activity is gone by now, the email and last name were already pushed to
        // PromoCodeRestClient and ApiCustomerManager, but the post, email and password are not
        // handed over.
        if (getParentActivity() != null) {
            getParentActivity().setUserDetailsPost(newUserPost);
            getParentActivity().setRegisterEmail(formData.optString("{EMAIL}"));
            getParentActivity().setRegisterPassword(formData.optString("{PASSWORD}"));
            getParentActivity().dismissProgressDialog();
            // Runs last, after the activity holds the post, email and password and has closed its
            // progress dialog.
            getParentActivity().commitFragment(2);
        }
    }

    /**
     * Also used as the icon of the option-picker dialog in displayOptions.
     */
    @Override
    public int getIcon() {
        return R.drawable.ic_newmmcloader;
    }

    @Override
    public void formLoaded() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Adds a header view only for rows with a non-empty label; if getHeader yields null, the label
     * is silently skipped.
     */
    @Override
    public void addLabelIfRequired(FormRow row) {
        if (!TextUtils.isEmpty(row.getLabel())) {
            TextView textView = (TextView) getHeader();
            if (textView != null) {
                textView.setText(row.getLabel());
                getFormLayout().addView(textView);
            }
        }
    }

    /**
     * Package-private so the rest of the package can reach the host; callers must handle null.
     */
    final MyOblariaActivity getParentActivity() {
        if (isAdded() && getActivity() instanceof MyOblariaActivity) {
            return (MyOblariaActivity) getActivity();
        }
        return null;
    }

    /**
     * Does nothing once the fragment is detached, because the row widget needs an activity
     * context.
     */
    @Override
    public void setUpEditText(final FormRow row, final boolean isLast) {
        if (!isAdded()) {
            return;
        }

        final AccountValidationEditText text = new AccountValidationEditText(getActivity());
        // The tag is the formData key; the text watcher writes under it, and selectedOption and
        // displayOptions find the widget by it.
        text.setTag(row.getFormField());
        addRowLabelIfRequired(row, text.getLabelTextView());

        setEditTextType(row, text.getEditText());
        setEditTextHint(text.getEditText(), row.getPlaceHolder());

        // Only the last field gets the done action, which runs validation and hides the keyboard
        // in the editor-action listener below; earlier fields get next.
        if (isLast) {
            text.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            text.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        if (text.getEditText().getInputType() == 129) { // text password input
            // The custom typeface is set alongside an explicit password transformation so the
            // characters stay masked.
            text.getEditText().setTypeface(FontUtil.getTypeface(getContext(), 1, 5));
            text.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        }

        // password fix
        text.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the whole current text, so formData always mirrors the latest content; a
                // JSONException is only logged and the value is lost.
                try {
                    formData.put(text.getTag().toString(), s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For input type 128 the default typeface is kept while empty, so the hint keeps
                // its normal look, and the custom typeface is switched on once text is typed.
                if (text.getEditText().getInputType() == 128) {
                    if (s.length() <= 0) {
                        text.getEditText().setTypeface(Typeface.DEFAULT);
                    } else {
                        text.getEditText().setTypeface(FontUtil.getTypeface(getContext(), 1, 5));
                    }
                }
            }
        });

        text.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only rows carrying a validation object are checked on blur; rows without one are
                // not re-checked here.
                if (!hasFocus && row.getValidation() != null) {
                    displayErrorOnField(text, row);
                }
            }
        });

        text.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the done action; any other action returns false so the
                // default handling, such as moving to the next field, still happens.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    displayErrorOnField(text, row);
                    Utils.hideKeyboard(getActivity(), v);
                    return true;
                }
                return false;
            }
        });

        getFormLayout().addView(text);
    }

    /**
     * Builds a read-only field that opens an option picker instead of accepting typed text.
     */
    @Override
    public void setUpOptions(final FormRow row) {
        if (!isAdded()) {
            return;
        }

        final AccountValidationEditText text = new AccountValidationEditText(getActivity());
        text.getEditText().setCompoundDrawablePadding(Utils.convertDpToPixel(12f));

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.colorSecondaryText));
        text.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // Required rows show the label with an asterisk in the label view; optional rows show the
        // label as the empty field's hint instead.
        if (row.isRequired()) {
            text.getLabelTextView().setText(addAsterisk(row.getLabel()));
        } else {
            text.getEditText().setHint(row.getLabel());
        }
        text.setTag(row.getFormField());
        // With no key listener the field cannot be typed into; its text only changes through
        // selectedOption.
        text.getEditText().setKeyListener(null);
        text.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // A tap that gives the field focus opens the picker through this listener; later taps on
        // the already-focused field arrive through the click listener below.
        text.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    displayOptions(row);
                }
            }
        });
        text.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.hasFocus()) {
                    displayOptions(row);
                }
            }
        });

        getFormLayout().addView(text);
    }

    /**
     * The field shows the option's label while formData stores its value; for example, picking
     * label "Option A" with value "a" puts "a" under the field key. If no view with that tag is
     * one of the three handled types, nothing is shown or stored.
     */
    @Override
    public void selectedOption(String field, String label, String value) {
        View view = getFormLayout().findViewWithTag(field);
        EditText text = null;
        if (view instanceof EditText) {
            text = (EditText) view;
        } else if (view instanceof ValidationEditText) {
            text = ((ValidationEditText) view).getEditText();
        } else if (view instanceof AccountValidationEditText) {
            text = ((AccountValidationEditText) view).getEditText();
        }
        if (text != null) {
            text.setText(label);

            try {
                formData.put(field, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void displayOptions(final FormRow row) {
        if (!isAdded()) {
            return;
        }

        Utils.hideKeyboard(getActivity(), getFormLayout());

        // The label array keeps the order of row.getOptions(), so the dialog's which index maps
        // straight back to the same option.
        String[] optionString = new String[row.getOptions().size()];
        for (int i = 0; i < row.getOptions().size(); i++) {
            optionString[i] = row.getOptions().get(i).getLabel();
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(row.getLabel())
                .setIcon(getIcon())
                .setCancelable(true)
                .setItems(optionString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedOption(row.getFormField(),
                                row.getOptions().get(which).getLabel(),
                                row.getOptions().get(which).getValue());
                        // The cast holds because setUpOptions builds option rows as
                        // AccountValidationEditText and tags them with the same form field.
                        displayErrorOnField(((AccountValidationEditText) getView().findViewWithTag(row.getFormField())), row);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener runs after a pick as well as on cancel, so focus moves on
                // to the next field either way.
                dialog.dismiss();
                goToNextField(getFormLayout().getFocusedChild());
            }
        }).show();
    }

    /**
     * Validates given editText and RowData. Displaying errors with correct error message
     */
    final void displayErrorOnField(AccountValidationEditText editText, FormRow row) {
        // Branches are tried in order and the first match wins; an option row with a value has its
        // error cleared before any required check runs.
        String text = editText.getEditText().getText().toString();

        // without a row only an empty field is reset
        if (row != null) {
            // is options layout, make sure something is selected
            if ("OPTIONS".equals(row.getType()) && !TextUtils.isEmpty(text)) {
                // A non-empty option row passes without getError, even when the row has validation
                // rules.
                editText.setError(null);
            } else if ((row.getValidation() == null && !row.isRequired())) {
                if (TextUtils.isEmpty(text)) {
                    // Rows without rules and not required never show an error: empty resets the
                    // widget, otherwise it shows the plain non-error state.
                    editText.reset();
                } else {
                    editText.showValidation(false, null);
                }
            } else if (TextUtils.isEmpty(text) && row.isRequired()) {
                // An empty required field gets the settings required message, and showValidation
                // is called with true and an empty message.
                String errorText = SettingsManager.getInstance().getString("FormRequiredValidationError");
                editText.setRequiredErrorText(errorText);
                editText.showValidation(true, "");
            } else if (!TextUtils.isEmpty(text)) {
                // getError returns an empty string when every rule passes, so showValidation is
                // then given no message.
                String error = getError(row, text);
                editText.showValidation(false, error);
            } else {
                // Reached only for an empty, non-required row that has validation rules; it is
                // reset rather than flagged.
                editText.reset();
            }
        } else if (text.isEmpty()) {
            editText.reset();
        }
    }

    /**
     * Returns the message for the first failed rule, or an empty string when the row has no
     * validation or every rule passes. Message keys are the form field without braces plus a
     * suffix: "{PASSWORD}" becomes "PASSWORD", giving keys such as "PASSWORDMinChars".
     */
    private String getError(FormRow row, String content) {
        String error;

        if (row.getValidation() != null) {
            Validation validation = row.getValidation();
            String formField = row.getFormField().replace("{", "").replace("}", "");

            String label;
            if (!TextUtils.isEmpty(row.getLabel())) {
                label = row.getLabel();
            } else {
                label = formField;
            }

            // Each character counts in at most one bucket: "Ab1!" gives one upper, one lower, one
            // digit, one symbol. A letter that is neither upper nor lower case counts in none of
            // them.
            char[] chars = content.toCharArray();
            int numeric = 0;
            int symbol = 0;
            int upperCase = 0;
            int lowerCase = 0;

            for (char c : chars) {
                if (Character.isUpperCase(c)) {
                    upperCase++;
                } else if (Character.isLowerCase(c)) {
                    lowerCase++;
                } else if (Character.isDigit(c)) {
                    numeric++;
                } else if (!Character.isLetterOrDigit(c)) {
                    symbol++;
                }
            }

            // Email rows are checked against the Android email pattern first and return the
            // generic invalid-email text before any other rule is tried.
            if ("EMAIL".equals(row.getType()) && !Patterns.EMAIL_ADDRESS.matcher(content).matches()) {
                error = SettingsManager.getInstance().getString("EmailInvalid");
                return error;
            }

            // Used whenever the field-specific message for a failed rule is empty.
            String defaultErrorMessage = SettingsManager.getInstance().getString(formField + "DefaultErrorMessage",
                    constructValidationMessage(SettingsManager.getInstance().getString("DefaultFormErrorMessage"), label, ""));

            // A limit of zero disables the minimum; with a minimum of 8, the 5-character "abcde"
            // fails and the limit "8" is passed to constructValidationMessage.
            if (validation.getMinimumCharacters() != 0) {
                if (content.length() < validation.getMinimumCharacters()) {
                    error = SettingsManager.getInstance().getString(formField + "MinChars");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, String.valueOf(validation.getMinimumCharacters()));
                }
            }

            if (validation.getMaximumCharacters() != 0) {
                if (content.length() > validation.getMaximumCharacters()) {
                    error = SettingsManager.getInstance().getString(formField + "MaxChars");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, String.valueOf(validation.getMaximumCharacters()));
                }
            }

            // The remaining count rules are strings parsed with NNUtils; a null rule is skipped.
            // Letters are upper plus lower case, so "Ab1!" has two.
            if (validation.getMinLowerCase() != null) {
                if (lowerCase < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLowerCase())) {
                    error = SettingsManager.getInstance().getString(formField + "MinLowerCase");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMinLowerCase());
                }
            }

            if (validation.getMaxLowerCase() != null) {
                if (lowerCase > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLowerCase())) {
                    error = SettingsManager.getInstance().getString(formField + "MaxLowerCase");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMaxLowerCase());
                }
            }

            if (validation.getMinUpperCase() != null) {
                if (upperCase < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinUpperCase())) {
                    error = SettingsManager.getInstance().getString(formField + "MinUpperCase");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMinUpperCase());
                }
            }

            if (validation.getMaxUpperCase() != null) {
                if (upperCase > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxUpperCase())) {
                    error = SettingsManager.getInstance().getString(formField + "MaxUpperCase");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMaxUpperCase());
                }
            }

            if (validation.getMinLetters() != null) {
                if ((upperCase + lowerCase) < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLetters())) {
                    error = SettingsManager.getInstance().getString(formField + "MinLetters");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMinLetters());
                }
            }

            if (validation.getMaxLetters() != null) {
                if ((upperCase + lowerCase) > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLetters())) {
                    error = SettingsManager.getInstance().getString(formField + "MaxLetters");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMaxLetters());
                }
            }

            if (validation.getMinNumeric() != null) {
                if (numeric < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinNumeric())) {
                    error = SettingsManager.getInstance().getString(formField + "MinDigits");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMinNumeric());
                }
            }

            if (validation.getMaxNumeric() != null) {
                if (numeric > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxNumeric())) {
                    error = SettingsManager.getInstance().getString(formField + "MaxDigits");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMaxNumeric());
                }
            }

            if (validation.getMinSymbol() != null) {
                if (symbol < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinSymbol())) {
                    error = SettingsManager.getInstance().getString(formField + "MinSymbols");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMinSymbol());
                }
            }

            if (validation.getMaxSymbol() != null) {
                if (symbol > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxSymbol())) {
                    error = SettingsManager.getInstance().getString(formField + "MaxSymbols");
                    return TextUtils.isEmpty(error) ? defaultErrorMessage : constructValidationMessage(error, label, validation.getMaxSymbol());
                }
            }

            // Recomputes the same brace-free name already held in formField.
            formField = row.getFormField().replace("{", "").replace("}", "");
            String patternFieldName = formField + "Regex";
            String patternField = SettingsManager.getInstance().getString(patternFieldName);
            // A regex is applied only when settings supply one for this field, and it must match
            // the whole content because matches() is used.
            if (!TextUtils.isEmpty(patternField)) {
                Pattern pattern = Pattern.compile(SettingsManager.getInstance().getString(patternFieldName));
                if (!pattern.matcher(content).matches()) {
                    error = constructValidationMessage(SettingsManager.getInstance().getString(formField + "RegexError"), label, "");
                    return error;
                }
            }

            // The compare rule names another formData key; the content must equal that field's
            // current value exactly. Its message replaces {FORM_FIELD} with the brace-free field
            // name and {FORM_FIELD2} with the friendly name of the compared field.
            if (!TextUtils.isEmpty(validation.getCompare()) && !getFormData().optString(validation.getCompare()).equals(content)) {
                String comparisonFieldName = formField + "ComparisonError";
                error = SettingsManager.getInstance().getString(comparisonFieldName);
                return TextUtils.isEmpty(error) ? defaultErrorMessage : error.replace("{FORM_FIELD}", formField).replace("{FORM_FIELD2}", getFriendlyNameForField(validation.getCompare()));
            }
        }

        return "";
    }

    /**
     * Sections get no header or footer view.
     */
    @Override
    public View getSectionHeader() {
        return null;
    }

    @Override
    public View getSectionFooter() {
        return null;
    }

    /**
     * Rows with an empty label leave the text view as it was; required rows get an asterisk added.
     */
    public void addRowLabelIfRequired(FormRow row, TextView text) {
        if (!TextUtils.isEmpty(row.getLabel())) {
            if (row.isRequired()) {
                text.setText(addAsterisk(row.getLabel()));
            } else {
                text.setText(row.getLabel());
            }
        }
    }

    /**
     * A null view or empty placeholder leaves any existing hint in place.
     */
    public void setEditTextHint(EditText text, String placeHolder) {
        if (!TextUtils.isEmpty(placeHolder) && text != null) {
            text.setHint(placeHolder);
        }
    }
}
