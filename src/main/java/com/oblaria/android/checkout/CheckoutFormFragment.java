/*
 * Displays a server-defined checkout form and submits it as either a guest's contact details
 * (formType 0) or a card (formType 1). The factories put the model and form type into the
 * arguments Bundle, onCreate reads them back, onCreateView builds the binding and submit button,
 * and onViewCreated passes the container and form URL to FormsFragment's startForm. The
 * setUpEditText and setUpOptions overrides add one AccountValidationEditText per row, tagged with
 * the row's form field. Typing and option picks write into the inherited formData under that same
 * tag, and submit reads its values back from there. Validation runs when a field loses focus, on
 * the keyboard's done action, after an option pick and when submit is blocked.
 */
package com.oblaria.android.checkout;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.account.accountforms.AccountValidationEditText;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.BasketModel.Flash;
import com.oblaria.android.checkout.apipayment.payment.CardDetailsFragment;
import com.oblaria.android.checkout.model.CheckoutFormModel;
import com.oblaria.android.checkout.model.TempCard;
import com.oblaria.android.checkout.shippingoptions.ShippingOptionsActivity;
import com.oblaria.android.customviews.ValidationEditText;
import com.oblaria.android.databinding.FragmentCheckoutFormBinding;
import com.oblaria.android.onboarding.TermsConditionsBottomSheet;
import com.oblaria.android.utils.FontUtil;
import com.oblaria.android.utils.MCClickableSpan;
import com.oblaria.android.utils.MCFormatter;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnforms.form.FormsFragment;
import com.cyrolor.framework.nnforms.form.model.FormRow;
import com.cyrolor.framework.nnforms.form.model.FullRow;
import com.cyrolor.framework.nnforms.form.model.Validation;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for two checkout steps chosen by formType: 0 updates the guest email and customer
 * details, 1 collects a card; any other value makes submit do nothing but hide the keyboard.
 */
public class CheckoutFormFragment extends FormsFragment {

    /**
     * Assigned in onCreateView. Every row-building method adds its view to
     * binding.checkoutFormContainer, so none of them can run before onCreateView.
     */
    protected FragmentCheckoutFormBinding binding;
    /**
     * Read from the arguments in onCreate. While it is null, no binding model, button title or
     * form loading is set up.
     */
    private CheckoutFormModel model;

    /**
     * Prefilled values applied through setFormData in onViewCreated. They only take effect if
     * setFormDetailsObject was called before the view was created.
     */
    private JSONObject formDetailsObject;
    /**
     * 0 for the guest details form and 1 for the card form. It keeps its default of 0 when the
     * fragment has no arguments.
     */
    private int formType;

    //guest
    private CardDetailsFragment.PaymentInterface paymentInterface;

    public static final String TAG = CheckoutFormFragment.class.getSimpleName();

    /**
     * Returns null, after a toast with the configured error, when the model is missing or has no
     * form URL, so callers must handle a null fragment. paymentInterface stays null with this
     * factory.
     */
    public static CheckoutFormFragment newInstance(CheckoutFormModel model, int formType) {

        CheckoutFormFragment checkoutchoicesFragment = null;

        if (model != null && !TextUtils.isEmpty(model.getFormUrl())) {
            checkoutchoicesFragment = new CheckoutFormFragment();
            Bundle args = new Bundle();
            args.putSerializable("model", model);
            args.putInt("FORM_TYPE", formType);
            checkoutchoicesFragment.setArguments(args);
        }
        else {
            // No fragment exists at this point, so the toast uses the application context.
            Toast.makeText(MCApplication.getContext(), SettingsManager.getInstance().getString("FormLoadingFailedErrorMessage"), Toast.LENGTH_SHORT).show();
        }

        return checkoutchoicesFragment;
    }

    //guest
    public static CheckoutFormFragment newInstance(CheckoutFormModel model, int formType, CardDetailsFragment.PaymentInterface paymentInterface) {

        // Same null and empty-URL checks as the two-argument factory. The payment interface is set
        // on the new instance itself; only the model and form type go into the arguments Bundle.
        CheckoutFormFragment checkoutchoicesFragment = null;

        if (model != null && !TextUtils.isEmpty(model.getFormUrl())) {
            checkoutchoicesFragment = new CheckoutFormFragment();
            Bundle args = new Bundle();
            args.putSerializable("model", model);
            args.putInt("FORM_TYPE", formType);
            checkoutchoicesFragment.paymentInterface = paymentInterface;
            checkoutchoicesFragment.setArguments(args);
        }
        else {
            Toast.makeText(MCApplication.getContext(), SettingsManager.getInstance().getString("FormLoadingFailedErrorMessage"), Toast.LENGTH_SHORT).show();
        }

        return checkoutchoicesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the model and form type from the Bundle written by newInstance, so they survive
        // the system recreating the fragment from its arguments.
        if (getArguments() != null) {
            this.model = (CheckoutFormModel) getArguments().getSerializable("model");
            formType = getArguments().getInt("FORM_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent and not attached. The root is returned from onCreateView for
        // the fragment manager to attach.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_checkout_form, null, false);

        if (model != null) {

            binding.setModel(model);

            // guest card form shows the terms text
            if (ApiCheckoutManager.getInstance().isGuest() && formType == 1) {
                binding.checkoutTerms.setVisibility(View.VISIBLE);
                binding.checkoutFormButton.setText(NNSettings.string("AgreePlaceOrderText"));

                // Each placeholder in the configured terms text is replaced by its configured
                // label, made bold and made clickable. A tap opens a bottom sheet with that label
                // as title and the matching content id.
                MCFormatter.from(NNSettings.string("CheckoutTermsReplacementText"))
                        .with("{PRIVACY_POLICY}", NNSettings.string("OnboardingPrivacyPolicy")).bold()
                        .span(new MCClickableSpan(() -> {
                            createBottomSheet(NNSettings.string("OnboardingPrivacyPolicy"), SettingsManager.getInstance().getString("ApiPrivacyContentId"));
                            return null;
                        }))
                        .with("{T&C}", NNSettings.string("OnboardingTermsAndConditions")).bold()
                        .span(new MCClickableSpan(() -> {
                            createBottomSheet(NNSettings.string("OnboardingTermsAndConditions"), SettingsManager.getInstance().getString("ApiTermsContentId"));
                            return null;
                        }))
                        .with("{COOKIE_POLICY}", NNSettings.string("OnboardingCookiePolicy")).bold()
                        .span(new MCClickableSpan(() -> {
                            createBottomSheet(NNSettings.string("OnboardingCookiePolicy"), SettingsManager.getInstance().getString("ApiCookiePolicyContentId"));
                            return null;
                        }))
                        .into(binding.checkoutTerms);

                // Clickable spans only receive taps when the TextView has a LinkMovementMethod;
                // without it the links would render but do nothing.
                binding.checkoutTerms.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                // Every other form uses the model's own button title and keeps the terms text out
                // of the layout.
                binding.checkoutFormButton.setText(model.getButtonTitle());
                binding.checkoutTerms.setVisibility(View.GONE);
            }
        }

        binding.checkoutFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A JSONException thrown by submit is printed and swallowed, so the user sees no
                // feedback in that case. When the base pre-submit checks fail, the else branch
                // refreshes the error display of every field in the current section, so all
                // invalid fields show their errors at once.
                if (preSubmitChecksSuccess()) {
                    try {
                        submit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    for (FullRow row : getCurrentSection()){
                        for (final FormRow formRow : row.getRows()){
                            // Fields are found by the form-field tag set in setUpEditText and
                            // setUpOptions. Rows whose view is not an AccountValidationEditText
                            // are skipped.
                            if (getView() != null
                                    && getView().findViewWithTag(formRow.getFormField()) instanceof AccountValidationEditText){
                                AccountValidationEditText accountValidationEditText = (AccountValidationEditText) getView().findViewWithTag(formRow.getFormField());
                                displayErrorOnField(accountValidationEditText, formRow);
                            }
                        }
                    }
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //get form data
        if (model != null) {
            // The progress layout stays visible from here until formLoaded runs.
            startForm(binding.checkoutFormContainer, model.getFormUrl());
        }

        // Applies prefilled data only if setFormDetailsObject was called before the view existed.
        if (formDetailsObject != null) {
            setFormData(formDetailsObject);
        }
    }

    @Override
    public void formLoaded() {
        super.formLoaded();
        // The form is ready, so the progress overlay is removed.
        hideProgress();
    }

    @Override
    public View getSectionHeader() {
        // Returning null means no header view is supplied for a section.
        return null;
    }

    @Override
    public View getCheckBox() {
        // getFormLayout is passed only as the parent for layout parameters; the view is not
        // attached here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.view_form_checkbox, getFormLayout(), false);
    }

    @Override
    public View getSectionFooter() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.view_form_divider, getFormLayout(), false);
    }

    @Override
    public void setUpEditText(final FormRow row, boolean isLast) {

        // Rows that arrive while the fragment is not added are dropped, because getActivity would
        // be unavailable for building views.
        if (isAdded()) {
            final AccountValidationEditText text = new AccountValidationEditText(getActivity());
            // The tag is the key that ties this view to its row. findViewWithTag uses it to find
            // the field again, and the TextWatcher uses it as the key into formData.
            text.setTag(row.getFormField());
            addRowLabelIfRequired(row, text.getLabelTextView());
            setEditTextType(row, text.getEditText());
            setEditTextHint(text.getEditText(), row.getPlaceHolder());

            // last field finishes input, the others move on to the next field
            if (isLast) {
                text.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else {
                text.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            // A password field is detected only when the input type is exactly TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_PASSWORD, as set by setEditTextType. The transformation method
            // masks the typed characters.
            if (text.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                text.getEditText().setTypeface(FontUtil.getTypeface(getContext(), 1, 5));
                text.getEditText().setTransformationMethod(new PasswordTransformationMethod());
            }

            text.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        // Every change writes the field's whole current text into formData, so
                        // formData always holds what the field shows. submit and the compare check
                        // read their values from there.
                        formData.put(text.getTag().toString(), s.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // While a password field is empty it uses Typeface.DEFAULT, so the hint
                    // renders in the default face. Once it holds text it switches to the FontUtil
                    // typeface.
                    if (text.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        if (s.length() > 0) {
                            text.getEditText().setTypeface(FontUtil.getTypeface(getContext(), 1, 5));
                        }
                        else {
                            text.getEditText().setTypeface(Typeface.DEFAULT);
                        }
                    }
                }
            });

            text.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && row.getValidation() != null) { // do not display error if there is no validation
                        displayErrorOnField(text, row);
                    }
                }
            });

            // Only the done action is consumed, by returning true after validating and hiding the
            // keyboard. Other actions such as next return false and are left to the system, which
            // moves focus.
            text.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                    boolean isDone = false;

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        displayErrorOnField(text, row);
                        Utils.hideKeyboard(getActivity(), binding.checkoutFormContainer);
                        isDone = true;
                    }

                    return isDone;
                }
            });

            //card length
            if (SettingsManager.getInstance().getString("CardNumberField").equals(row.getFormField())
                    ||
                    SettingsManager.getInstance().getString("CVVFormField").equals(row.getFormField())) {
                // Card number and CVV typing is capped at the row's maximum character count. With
                // a maximum of 3, for example, a fourth digit is not accepted.
                text.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(row.getValidation().getMaximumCharacters())});
            }

            binding.checkoutFormContainer.addView(text);

        }
    }

    @Override
    public void setUpOptions(final FormRow row) {

        if (isAdded()) {
            AccountValidationEditText text = new AccountValidationEditText(getActivity());
            // Leaves space between the text and the drop-down arrow added below.
            text.getEditText().setCompoundDrawablePadding(Utils.convertDpToPixel(12f));

            // tinted drop-down indicator at the end of the field
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.form_dropdown_arrow);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.form_icon_tint));
            text.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // Padding in dp is converted to pixels. selectedOption later resets the end and bottom
            // padding of the field to smaller values once an option is chosen.
            text.getEditText().setPadding(Utils.convertDpToPixel(15f), 0, Utils.convertDpToPixel(16f), Utils.convertDpToPixel(12f));

            // A required option row shows its label with an asterisk above the field. An optional
            // row shows its label as the field's hint instead.
            if (row.isRequired()) {
                text.getLabelTextView().setText(addAsterisk(row.getLabel()));
            }
            else {
                text.getEditText().setHint(row.getLabel());
            }

            text.setTag(row.getFormField());

            // options are picked from a dialog, not typed
            text.getEditText().setKeyListener(null);
            // Because the key listener is null, the field still accepts focus and taps but ignores
            // typing. Its text can only come from selectedOption.
            text.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);

            // A tap that gives the field focus opens the dialog through this focus listener. Taps
            // while the field already has focus reach the click listener below, so the dialog
            // opens on every tap.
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

            binding.checkoutFormContainer.addView(text);
        }
    }


    @Override
    public int getIcon() {
        return R.drawable.ic_arrow_drop_down_circle_black_24dp;
    }

    @Override
    public void displayOptions(final FormRow row) {

        if (isAdded()) {
            Utils.hideKeyboard(getActivity(), getFormLayout());
            // Labels are copied in list order, so the dialog's clicked position indexes straight
            // back into row.getOptions().
            String[] items = new String[row.getOptions().size()];
            for (int i = 0; i < row.getOptions().size(); i++) {
                items[i] = row.getOptions().get(i).getLabel();
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle(row.getLabel())
                    .setIcon(getIcon())
                    .setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int position) {
                    // The chosen label is shown in the field and its value is stored in formData.
                    // The field is then revalidated, and focus moves on from the form layout's
                    // focused child.
                    selectedOption(row.getFormField(), row.getOptions().get(position).getLabel(), row.getOptions().get(position).getValue());
                    displayErrorOnField((AccountValidationEditText) getView().findViewWithTag(row.getFormField()), row);
                    goToNextField(getFormLayout().getFocusedChild());
                }
            }).show();
        }
    }

    /**
     * Finds the field by its form-field tag and accepts three view kinds. The visible text becomes
     * the option label while formData stores the option value, so for example label "Mister" with
     * value "MR" shows "Mister" but submits "MR". If no matching view is found, nothing is stored.
     */
    @Override
    public void selectedOption(String formField, String option, String value) {

        //need to detect class
        View optionsFormfield = binding.checkoutFormContainer.findViewWithTag(formField);

        EditText field = null;

        if (optionsFormfield instanceof EditText) {
            field = (EditText) optionsFormfield;
        }
        else if (optionsFormfield instanceof ValidationEditText) {
            field = ((ValidationEditText) optionsFormfield).getEditText();
        }
        else if (optionsFormfield instanceof AccountValidationEditText) {
            field = ((AccountValidationEditText) optionsFormfield).getEditText();
            // Once a value is shown, this padding replaces the 16dp end and 12dp bottom padding
            // set in setUpOptions.
            field.setPadding(Utils.convertDpToPixel(15f), 0, Utils.convertDpToPixel(8f), Utils.convertDpToPixel(9f));
        }

        if (field != null) {
            field.setText(option);

            try {
                formData.put(formField, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addValueToFormDataAndField(String formField, String value) throws JSONException {
        // After the base handling, the value is also written into the matching
        // AccountValidationEditText. For text rows, setText fires that field's TextWatcher, which
        // stores the same value in formData under the tag again.
        super.addValueToFormDataAndField(formField, value);

        View view = binding.checkoutFormContainer.findViewWithTag(formField);

        if (view instanceof AccountValidationEditText) {
            AccountValidationEditText validationEditText = (AccountValidationEditText) binding.checkoutFormContainer.findViewWithTag(formField);

            if (validationEditText != null) {
                validationEditText.getEditText().setText(value);
            }
        }
    }

    /**
     * Chooses how a field shows its state. An options row with a value clears its error. A row
     * with no validation that is not required resets when empty and otherwise shows the non-error
     * state. For other rows, an empty required field gets the configured required message, a
     * filled field shows getError's message, which is empty when valid, and an empty optional
     * field resets. An empty options row falls through to these later branches. With a null row,
     * only an empty field is reset.
     */
    final void displayErrorOnField(AccountValidationEditText text, FormRow row) {
        String currentValue = text.getEditText().getText().toString();

        if (row != null) {

            if ("OPTIONS".equals(row.getType()) && !TextUtils.isEmpty(currentValue)) {
                text.setError(null);
            }
            else if (row.getValidation() == null && !row.isRequired()) {
                if (TextUtils.isEmpty(currentValue)) {
                    text.reset();
                }
                else {
                    text.showValidation(false, null);
                }
            }
            else {
                if (TextUtils.isEmpty(currentValue) && row.isRequired()) {
                    text.setRequiredErrorText(SettingsManager.getInstance().getString("FormRequiredValidationError"));
                    text.showValidation(true, "");
                }
                else if (!TextUtils.isEmpty(currentValue)) {
                    text.showValidation(false, getError(row, currentValue));
                }
                else {
                    text.reset();
                }
            }
        }
        else {
            if (currentValue.isEmpty()) {
                text.reset();
            }
        }

    }

    @NonNull
    protected String getError(FormRow row, String value) {
        String error = "";

        if (row.getValidation() == null) {
            return "";
        }

        Validation validation = row.getValidation();
        String formField = row.getFormField().replace("{", "").replace("}", "");
        String fieldName = !TextUtils.isEmpty(row.getLabel()) ? row.getLabel() : formField;

        char[] text = value.toCharArray();
        int lowerCase = 0, upperCase = 0, digitCount = 0, symbolCount = 0;

        // Each character counts in at most one class. "Ab1!" counts one upper case letter, one
        // lower case letter, one digit and one symbol. A letter that is neither upper nor lower
        // case, such as many CJK characters, is counted in none of them, since it is a letter and
        // so not a symbol.
        for (char c : text) {
            if (Character.isUpperCase(c)) {
                upperCase++;
            }
            else if (Character.isLowerCase(c)) {
                lowerCase++;
            }
            else if (Character.isDigit(c)) {
                digitCount++;
            }
            else if (!Character.isLetterOrDigit(c)) {
                symbolCount++;
            }
        }

        //build up strings, a field specific message is used when configured
        String fieldKey = formField.concat("DefaultErrorMessage");

        // The generic fallback is the DefaultFormErrorMessage setting filled with the field's
        // label, or with the brace-less field key when the label is empty. It has no value part.
        String defaultErrorMessage = SettingsManager.getInstance().getString(fieldKey, constructValidationMessage(SettingsManager.getInstance().getString("DefaultFormErrorMessage"), fieldName, ""));

        //email
        if ("EMAIL".equals(row.getType()) && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return SettingsManager.getInstance().getString("EmailInvalid");
        }
        //min length
        else if (validation.getMinimumCharacters() != 0
                && value.length() < validation.getMinimumCharacters()) {
            String minLengthErrorMessage = SettingsManager.getInstance().getString(formField.concat("MinChars"));
            error = TextUtils.isEmpty(minLengthErrorMessage) ? defaultErrorMessage : constructValidationMessage(minLengthErrorMessage, fieldName, String.valueOf(validation.getMinimumCharacters()));
        }
        //max length
        else if (validation.getMaximumCharacters() != 0
                && value.length() > validation.getMaximumCharacters()) {
            String maxLengthErrorMessage = SettingsManager.getInstance().getString(formField.concat("MaxChars"));
            error = TextUtils.isEmpty(maxLengthErrorMessage) ? defaultErrorMessage : constructValidationMessage(maxLengthErrorMessage, fieldName, String.valueOf(validation.getMaximumCharacters()));
        }
        // lower min
        else if (validation.getMinLowerCase() != null
                && lowerCase < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLowerCase())) {
            String minLowercaseErrorMessage = SettingsManager.getInstance().getString(formField.concat("MinLowerCase"));
            error = TextUtils.isEmpty(minLowercaseErrorMessage) ? defaultErrorMessage : constructValidationMessage(minLowercaseErrorMessage, fieldName, String.valueOf(validation.getMinLowerCase()));
        }
        // lower max
        else if (validation.getMaxLowerCase() != null
                && lowerCase > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLowerCase())) {
            String maxLowercaseErrorMessage = SettingsManager.getInstance().getString(formField.concat("MaxLowerCase"));
            error = TextUtils.isEmpty(maxLowercaseErrorMessage) ? defaultErrorMessage : constructValidationMessage(maxLowercaseErrorMessage, fieldName, String.valueOf(validation.getMaxLowerCase()));
        }
        // min caps
        else if (validation.getMinUpperCase() != null
                && upperCase < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinUpperCase())) {
            String minUppercaseErrorMessage = SettingsManager.getInstance().getString(formField.concat("MinUpperCase"));
            error = TextUtils.isEmpty(minUppercaseErrorMessage) ? defaultErrorMessage : constructValidationMessage(minUppercaseErrorMessage, fieldName, String.valueOf(validation.getMinUpperCase()));
        }
        // Max caps
        else if (validation.getMaxUpperCase() != null
                && upperCase > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxUpperCase())) {
            String maxUppercaseErrorMessage = SettingsManager.getInstance().getString(formField.concat("MaxUpperCase"));
            error = TextUtils.isEmpty(maxUppercaseErrorMessage) ? defaultErrorMessage : constructValidationMessage(maxUppercaseErrorMessage, fieldName, String.valueOf(validation.getMaxUpperCase()));
        }
        // min letters
        else if (validation.getMinLetters() != null
                && upperCase + lowerCase < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLetters())) {
            String minLetterErrorMessage = SettingsManager.getInstance().getString(formField.concat("MinLetters"));
            error = TextUtils.isEmpty(minLetterErrorMessage) ? defaultErrorMessage : constructValidationMessage(minLetterErrorMessage, fieldName, String.valueOf(validation.getMinLetters()));
        }
        // Max letters
        else if (validation.getMaxLetters() != null
                && upperCase + lowerCase > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLetters())) {
            String maxLetterErrorMessage = SettingsManager.getInstance().getString(formField.concat("MaxLetters"));
            error = TextUtils.isEmpty(maxLetterErrorMessage) ? defaultErrorMessage : constructValidationMessage(maxLetterErrorMessage, fieldName, String.valueOf(validation.getMaxLetters()));
        }
        // Mindigit
        else if (validation.getMinNumeric() != null
                && digitCount < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinNumeric())) {
            String minDigitErrorMessage = SettingsManager.getInstance().getString(formField.concat("MinDigits"));
            error = TextUtils.isEmpty(minDigitErrorMessage) ? defaultErrorMessage : constructValidationMessage(minDigitErrorMessage, fieldName, String.valueOf(validation.getMinNumeric()));
        }
        // Max digit
        else if (validation.getMaxNumeric() != null
                && digitCount > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxNumeric())) {
            String maxDigitErrorMessage = SettingsManager.getInstance().getString(formField.concat("MaxDigits"));
            error = TextUtils.isEmpty(maxDigitErrorMessage) ? defaultErrorMessage : constructValidationMessage(maxDigitErrorMessage, fieldName, String.valueOf(validation.getMaxNumeric()));
        }
        // min symbol
        else if (validation.getMinSymbol() != null
                && symbolCount < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinSymbol())) {
            String minSymbolErrorMessage = SettingsManager.getInstance().getString(formField.concat("MinSymbols"));
            error = TextUtils.isEmpty(minSymbolErrorMessage) ? defaultErrorMessage : constructValidationMessage(minSymbolErrorMessage, fieldName, String.valueOf(validation.getMinSymbol()));
        }
        // max symbol
        else if (validation.getMaxSymbol() != null
                && symbolCount > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxSymbol())) {
            String maxSymbolErrorMessage = SettingsManager.getInstance().getString(formField.concat("MaxSymbols"));
            error = TextUtils.isEmpty(maxSymbolErrorMessage) ? defaultErrorMessage : constructValidationMessage(maxSymbolErrorMessage, fieldName, String.valueOf(validation.getMaxSymbol()));
        }
        else {

            //Regex always special case, keys determined per app by formfield
            String field = row.getFormField().replace("{", "").replace("}", "");
            // The regex is read from the "<FIELD>Regex" setting, and an empty setting skips this
            // check. Pattern.matches must match the whole value, so "[0-9]{4}" rejects "12345".
            String regex = field.concat("Regex");
            if (!TextUtils.isEmpty(SettingsManager.getInstance().getString(regex))
                    && !Pattern.matches(SettingsManager.getInstance().getString(regex), value)) {
                error = constructValidationMessage(SettingsManager.getInstance().getString(field.concat("RegexError")), fieldName, "");

            }
            //comparison with another field is checked last
            else if (!TextUtils.isEmpty(validation.getCompare()) && !getFormData().optString(validation.getCompare()).equals(value)) {
                String comparisonMessage = SettingsManager.getInstance().getString(formField.concat("ComparisonError"));

                if (TextUtils.isEmpty(comparisonMessage)) {
                    error = defaultErrorMessage;
                }
                else {
                    error = comparisonMessage.replace("{FORM_FIELD}", formField).replace("{FORM_FIELD2}", getFriendlyNameForField(validation.getCompare()));
                }
            }
        }

        return error;
    }

    /**
     * Leaves the label view untouched when the row has no label. Required rows get the asterisk
     * prefix.
     */
    public void addRowLabelIfRequired(FormRow row, TextView textView) {

        if (!TextUtils.isEmpty(row.getLabel())) {
            if (row.isRequired()) {
                textView.setText(addAsterisk(row.getLabel()));
            }
            else {
                textView.setText(row.getLabel());
            }
        }
    }

    public void setEditTextHint(EditText editText, String hint) {
        if (!TextUtils.isEmpty(hint) && editText != null) {
            editText.setHint(hint);
        }
    }

    @Override
    public SpannableString addAsterisk(String label) {

        final String prefix = "*";
        String finalString = prefix.concat(label);

        SpannableString str = new SpannableString(finalString);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.mc_star_color)), 0, prefix.length(), 0);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), 0);
        return str;
    }

    private void hideProgress() {
        binding.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void submit() throws JSONException {
        // The keyboard is hidden for every form type, including ones submit otherwise ignores.
        Utils.hideKeyboard(getActivity(), binding.checkoutFormContainer);

        switch (formType) {
            case 0:

                // Values are read by their bracketed form-field keys. optString gives "" for any
                // field the form did not contain.
                String email = formData.optString("{EMAIL}");
                String title = formData.optString("{TITLE}");
                String firstName = formData.optString("{FIRSTNAME}");
                String lastName = formData.optString("{LASTNAME}");
                String phone = formData.optString("{PHONE}");

                Morelytics.trackEntry(getActivity().getClass().getSimpleName(), "loginType", "guest");

                ((MCActivity) getActivity()).showProgress();

                // The email update is asynchronous, so each callback checks isAdded before
                // touching the activity, which may be gone by the time a response arrives.
                ApiCheckoutRestClient.INSTANCE.updateEmail(email, new ApiResponseListener<BasketModel>() {
                    @Override
                    public void onResponse(BasketModel basketModel) {
                        if (!isAdded()) {
                            return;
                        }

                        boolean invalid = false;

                        // Each flash of type InvalidBuyerEmail shows its own toast, and any one of
                        // them stops the move to shipping.
                        for (Flash flash : basketModel.getFlash()) {
                            if ("InvalidBuyerEmail".equals(flash.getType())) {
                                Toast.makeText(getActivity(), flash.getMessage(), Toast.LENGTH_SHORT).show();
                                invalid = true;
                            }
                        }

                        // The customer is built from the basket's customer id plus the form values
                        // and stored on ApiCheckoutManager before ShippingOptionsActivity starts.
                        if (!invalid) {
                            Utils.captureEmail(email);
                            Customer customer = new Customer(basketModel.getCustomerInfo().getCustomerId(), email);
                            customer.setTitle(title);
                            customer.setFirstName(firstName);
                            customer.setLastName(lastName);
                            customer.setPhoneMobile(phone);

                            ApiCheckoutManager.getInstance().setCustomer(customer);

                            startActivity(new Intent(getActivity(), ShippingOptionsActivity.class));
                        }

                        ((MCActivity) getActivity()).dismissProgressDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (isAdded()) {
                            ((MCActivity) getActivity()).dismissProgressDialog();

                            Toast.makeText(getActivity(), SettingsManager.getInstance().getString("GuestFailedErrorMessage"), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                break;

            case 1:

                String name = formData.optString("{NAME}");
                String cardNumber = formData.optString("{CARDNUMBER}");
                String cvv = formData.optString("{CVV}");
                String expMonth = formData.optString("{EXPMONTH}");
                String expYear = formData.optString("{EXPYEAR}");

                // Stays the string "false" unless the form supplied a non-empty SAVECARD value.
                // Boolean.valueOf later treats any value other than a case-insensitive "true" as
                // false.
                String saveCard = "false";

                if (!TextUtils.isEmpty(formData.optString("{SAVECARD}"))) {
                    saveCard = formData.optString("{SAVECARD}");
                }

                // Required fields are checked in this order, and only the first missing one is
                // reported. The CVV is required only for guests.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), CardDetailsFragment.CARD_VALIDATION_NAME, Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(expMonth)) {
                    Toast.makeText(getActivity(), CardDetailsFragment.CARD_VALIDATION_MONTH, Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(expYear)) {
                    Toast.makeText(getActivity(), CardDetailsFragment.CARD_VALIDATION_YEAR, Toast.LENGTH_SHORT).show();
                }
                else if (ApiCheckoutManager.getInstance().isGuest() && TextUtils.isEmpty(cvv)) {
                    Toast.makeText(getActivity(), CardDetailsFragment.CARD_VALIDATION_CODE, Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(cardNumber)) {
                    Toast.makeText(getActivity(), CardDetailsFragment.CARD_VALIDATION_NUMBER, Toast.LENGTH_SHORT).show();
                }
                else {

                    // first day after the expiry month, as Calendar months start at 0
                    Calendar calendar = Calendar.getInstance();
                    // The parsed year is used as the calendar year as it stands. Month "03" with
                    // year "2030" sets 1 April 2030, because Calendar month 3 is April, so the
                    // card is accepted through all of March. Month "12" rolls over, since Calendar
                    // is lenient by default, giving 1 January of the next year.
                    calendar.set(Integer.parseInt(expYear), Integer.parseInt(expMonth), 1);

                    if (calendar.before(Calendar.getInstance())) {
                        Toast.makeText(getActivity(), CardDetailsFragment.CARD_EXPIRED, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        fillPostFormForCard(name, cardNumber, cvv, expMonth, expYear, saveCard);
                    }
                }
                break;

            default:
                break;
        }
    }

    // Guests submit filled in post data, signed in customers submit a temporary card
    private void fillPostFormForCard(String name, String cardNumber, String cvv, String expMonth, String expYear, String saveCard) {
        // For guests, every occurrence of each placeholder in the configured post data template is
        // replaced with the form value, and saveCard is not used. Signed-in customers instead get
        // the save flag on ApiCheckoutManager and a TempCard, which is not given the CVV.
        if (ApiCheckoutManager.getInstance().isGuest()) {
            String guestPostData = SettingsManager.getInstance().getString("PostDataAddNewCard")
                    .replace("{NAME}", name)
                    .replace("{CARDNUMBER}", cardNumber)
                    .replace("{EXPMONTH}", expMonth)
                    .replace("{EXPYEAR}", expYear)
                    .replace("{CVV}", cvv);

            paymentInterface.onFormSubmitted(guestPostData);
        }
        else {
            ApiCheckoutManager.getInstance().setShouldSaveCard(Boolean.valueOf(saveCard));
            paymentInterface.onFormSubmitted(new TempCard(name, cardNumber, expMonth, expYear, saveCard));
        }
    }

    private void createBottomSheet(String title, String contentId) {
        // The sheet is shown through the hosting activity's support fragment manager, so it sits
        // above this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        TermsConditionsBottomSheet termsConditionsBottomSheet = TermsConditionsBottomSheet.Companion.newInstance(title, contentId);
        termsConditionsBottomSheet.show(fragmentManager, termsConditionsBottomSheet.getTag());
    }

    /**
     * Has an effect only if called before onViewCreated. Calling it later just stores the object.
     */
    public void setFormDetailsObject(JSONObject formDetailsObject) {
        this.formDetailsObject = formDetailsObject;
    }
}
