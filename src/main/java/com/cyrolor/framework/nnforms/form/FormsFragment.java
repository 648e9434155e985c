package com.cyrolor.framework.nnforms.form;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnforms.R;
import com.cyrolor.framework.nnforms.form.model.FormRow;
import com.cyrolor.framework.nnforms.form.model.FullForm;
import com.cyrolor.framework.nnforms.form.model.FullRow;
import com.cyrolor.framework.nnforms.form.model.PostcodeResponse;
import com.cyrolor.framework.nnforms.form.model.Validation;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FormsFragment.
 *         <p/>
 * Fragment class to handle a generic form which consists of an unknown number of form fields. Prepopulates form using form data
 * and also allows postcode lookup and manual entry.
 */
@SuppressWarnings("unused")
public class FormsFragment extends Fragment implements ErrorListener, Listener<FullForm> {

    /**
     * The type constants below are matched against a row's type or keyboard type with equals, so
     * they must match the form definition exactly, case included.
     */
    private static final String TAG = "FORMS_FRAGMENT";
    protected static final String EDIT_TEXT = "TEXT";
    protected static final String EDIT_DATE = "DATE";
    protected static final String EDIT_NUMBER = "NUMERIC";
    protected static final String EDIT_EMAIL = "EMAIL";
    protected static final String EDIT_CAPS = "CAPS";
    protected static final String EDIT_PASSWORD = "PASSWORD";
    protected static final String CHECKBOX = "CHECKBOX";
    protected static final String OPTIONS = "OPTIONS";
    protected static final String DATE_PICKER = "DATE_PICKER";
    protected static final String POSTCODE = "POSTCODE_LOOKUP";
    protected static final String EDIT_NUMERIC_PASSWORD = "NUMERIC_PASSWORD";
    /**
     * Each message ends with "\n" so that several failures for one field stack on separate lines.
     * {FORM_FIELD}, {FORM_FIELD2} and {COUNT} are filled by literal replace, and NNSettings can
     * supply its own text under the keys used in passesValidation.
     */
    protected static final String MAX_LETTERS_MESSAGE = "Field {FORM_FIELD} contains too many letters, maximum {COUNT} letters required\n";
    protected static final String MIN_LETTERS_MESSAGE = "Field {FORM_FIELD} does not contain enough letters, minimum {COUNT} letters required\n";
    protected static final String MAX_DIGITS_MESSAGE = "Field {FORM_FIELD} contains too many numbers, maximum {COUNT} numbers required\n";
    protected static final String MIN_DIGITS_MESSAGE = "Field {FORM_FIELD} does not contain enough numbers, minimum {COUNT} numbers required\n";
    protected static final String MAX_SYMBOLS_MESSAGE = "Field {FORM_FIELD} contains too many symbols, maximum {COUNT} symbols required\n";
    protected static final String MIN_SYMBOLS_MESSAGE = "Field {FORM_FIELD} does not contain enough symbols, minimum {COUNT} symbols required\n";
    protected static final String COMPARE_MESSAGE = "Field {FORM_FIELD} doesn't match {FORM_FIELD2}\n";
    protected static final String MIN_UPPER_CASE_MESSAGE = "Field {FORM_FIELD} does not contain enough upper case characters, minimum {COUNT} characters required\n";
    protected static final String MAX_UPPER_CASE_MESSAGE = "Field {FORM_FIELD} contains too many upper case characters, maximum {COUNT} characters required\n";
    protected static final String MIN_LOWER_CASE_MESSAGE = "Field {FORM_FIELD} does not contain enough lower case characters, minimum {COUNT} characters required\n";
    protected static final String MAX_LOWER_CASE_MESSAGE = "Field {FORM_FIELD} contains too many lower case characters, maximum {COUNT} characters required\n";
    protected static final String FORM_FIELD = "{FORM_FIELD}";
    protected static final String FORM_FIELD_COMPARE = "{FORM_FIELD2}";
    protected static final String COUNT = "{COUNT}";
    protected static final String MIN_CHARS_MESSAGE = "Field {FORM_FIELD} does not contain enough characters, minimum {COUNT} characters required\n";
    protected static final String MAX_CHARS_MESSAGE = "Field {FORM_FIELD} contains too many characters, maximum {COUNT} characters required\n";

    /**
     * Whether the entry mode is manual
     */
    private boolean isManual = false;

    /**
     * The loaded form held in memory
     */
    protected FullForm form;

    /**
     * The JSON which should be used to prepopulate the form fields, also required for post string replacements.
     *
     * <p><b>NOTE: </b>Automatically instantiated in startForm</p>
     */
    public JSONObject formData;
    /**
     * The layout where the form fields should be placed. This is passed in on {@link #startForm(LinearLayout, String)}.
     * A reference to this layout is used to retrieve any fields which are in the form in
     * {@link #addValueToFormDataAndField(String, String)}. It is also used when replacing the form
     * layout with the manual entry fields via {@link #switchToManualAddressEntry()}
     */
    LinearLayout formLayout;

    private Bundle customDate;

    /**
     * The URL for the currently loaded form, use together with {@link #reloadForm(String)}
     */
    private String currentLoadedForm;

    private ProgressDialog progressDialog;

    /**
     * Start a {@link FormsFragment} with a given {@link LinearLayout} as container
     * @param formLayout layout to contain form input
     * @param url url of form to be loaded
     */
    public void startForm(LinearLayout formLayout, String url) {
        // A formData object supplied through setFormData before this call is kept and used to
        // prepopulate. A new one is created only when none exists.
        if (formData == null) {
            formData = new JSONObject();
        }
        this.formLayout = formLayout;
        NNRequest.init(FullForm.class).url(url).listener(this).errorListener(this).go();
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, so lower fields can still
        // scroll into view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The fragment is kept across configuration changes, so form and formData are not lost.
        setRetainInstance(true);
    }

    /**
     * Reload form
     * @param url url of form to be loaded
     */
    public void reloadForm(String url){
        NNRequest.init(FullForm.class).url(url).listener(this).errorListener(this).go();
    }

    /**
     * Prepopulates form using {@link #formData}
     */
    public void prepopulate() {
        // Only existing keys are written back, so the key set does not change while it is being
        // iterated.
        Iterator<String> iterator = formData.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                addValueToFormDataAndField(key, formData.getString(key));
            } catch (JSONException e) {
                Log.e(TAG, "Moniker iterator error on value" + e);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Responses can arrive after the fragment is detached. Without an activity there is
        // nothing to toast or finish.
        if(isAdded()) {
            Toast.makeText(getActivity(), NNSettings.string("FormLoadingErrorMessage", "There was a problem loading this form, please try again later"), Toast.LENGTH_SHORT).show();
            new StringBuilder("Didn't make it : ").append(volleyError.getMessage());
            getActivity().finish();
        }
    }

    @Override
    public void onResponse(FullForm response) {
        // The response is ignored if the fragment has been detached.
        if(isAdded()) {
            form = response;
            fillLayout(getCurrentSection());
            // Prepopulation must come after fillLayout, because values reach fields by looking up
            // the tags that fillLayout sets.
            prepopulate();
            formLoaded();
        }
    }

    /**
     * Perform any action after the form has been loaded and the forms fields have been prepopulated
     */
    public void formLoaded() {
    }

    /**
     * Fills {@link #formLayout} with the relevant form fields from the constructed {@link com.cyrolor.framework.nnforms.form.model.FullForm}.
     * @param section the rows to be laid out as form fields.
     */
    @SuppressWarnings("ConstantConditions")
    public void fillLayout(ArrayList<FullRow> section) {

        // If any guard returns, the existing layout is left untouched. Views are removed only when
        // there is something to draw.
        if (formLayout == null) {
            return;
        }
        if (section == null) {
            return;
        }
        if (section.isEmpty()) {
            return;
        }
        formLayout.removeAllViews();

        for (FullRow fullRow : section) {

            TextView sectionHeader = (TextView) getSectionHeader();
            if (sectionHeader != null) {
                sectionHeader.setText(fullRow.getSectionName());
                formLayout.addView(sectionHeader);
            }

            // Work out the last EditText in the rows so that we can set the imeOption accordingly.
            int lastIndexOfEditTextInRows = 0;
            for (int i = 0; i < fullRow.getRows().size(); i++) {
                if (usesAnEditText(fullRow.getRows().get(i))) {
                    lastIndexOfEditTextInRows = i;
                }
            }


            for (final FormRow formRow : fullRow.getRows()) {

                // The row uses an EditText
                if (usesAnEditText(formRow)) {

                    // Setup the EditText accordingly, if it's the last row then use the Done action
                    if (fullRow.getRows().indexOf(formRow) == lastIndexOfEditTextInRows) {

                        setUpEditText(formRow, true);

                    } else {

                        setUpEditText(formRow,false);

                    }

                } else if (formRow.getType() != null && formRow.getType().equals(CHECKBOX)) {
                    // This row is a CHECKBOX
                    CheckBox checkBox = (CheckBox) getCheckBox();
                    if (checkBox != null) {
                        checkBox.setText(formRow.getLabel());
                        checkBox.setTag(formRow.getFormField());
                        checkBox.setFocusable(false);
                        checkBox.setFocusableInTouchMode(false);
                        formLayout.addView(checkBox);
                        // The listener is set before the initial state below, so the initial
                        // setChecked calls write the box's value into formData.
                        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                try {
                                    formData.put(formRow.getFormField(), isChecked);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        if (formData.has(formRow.getFormField())) {
                            checkBox.setChecked(formData.optBoolean(formRow.getFormField()));
                        } else {
                            // A new CheckBox starts unchecked, so setChecked(false) alone would
                            // not fire the listener. Toggling it on and then off fires the
                            // listener twice, so formData ends up holding false for this field.
                            // This only works because the listener is attached first.
                            checkBox.setChecked(true);
                            checkBox.setChecked(false);
                        }
                    }

                } else if (formRow.getType() != null && formRow.getType().equals(OPTIONS)) { //  Options field
                    setUpOptions(formRow);


                } else if (formRow.getType() != null && formRow.getType().equals(POSTCODE)) { //  Postcode field

                    setUpPostcodeLookup();

                } else if (formRow.getType() != null && formRow.getType().equals(DATE_PICKER)) { //  Date picker field
                    final EditText editText = (EditText) getField();
                    if (editText != null) {
                        if (formRow.isRequired()) {
                            editText.setHint(addAsterisk(formRow.getPlaceHolder()));
                        }
                        else {
                            editText.setHint(formRow.getPlaceHolder());
                        }
                        editText.setTag(formRow.getFormField());
                        // The field cannot be typed into, but it can still take focus and use
                        // IME_ACTION_NEXT.
                        editText.setKeyListener(null);
                        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {

                                } else {

                                }
                            }
                        });
                        formLayout.addView(editText);
                    }
                } else {

                    dealWithNewType(formRow);
                }
            }

            if (!TextUtils.isEmpty(fullRow.getSectionFooter())) {

                TextView sectionFooter = (TextView) getSectionFooter();
                if (sectionFooter != null) {
                    sectionFooter.setText(fullRow.getSectionFooter());
                    formLayout.addView(sectionFooter);
                }
            }
        }

    }

    /**
     * Reads from {@link #formData} the postcode and house fields to perform a postcode lookup. See
     * {@link #performPostCodeLookup(String)}.
     */
    public void checkAndStartPostcodeLookup() {
        // The lookup needs a non-empty "{zipcode}" value. The house value is optional and goes
        // first, comma separated. For example, house 12 and "AB1 2CD" give "12,AB1 2CD".
        if (formData.has("{zipcode}") &&
                formData.optString("{zipcode}").length() > 0) {
            String lookupString;
            if (formData.has("{HOUSE}")) {
                lookupString = formData.optString("{HOUSE}") + "," + formData.optString("{zipcode}");
            } else {
                lookupString = formData.optString("{zipcode}");
            }
            performPostCodeLookup(lookupString);
        } else {
            if (isAdded()) {
                Toast.makeText(getActivity(), "Please fill in postcode field", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void displayOptions(final FormRow row) {
        if (isAdded()) {
            // The labels keep the order of the options, so the clicked index maps straight back to
            // the option.
            String[] options = new String[row.getOptions().size()];
            for (int i = 0; i < row.getOptions().size(); i++) {
                options[i] = row.getOptions().get(i).getLabel();
            }
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(row.getLabel())
                    .setIcon(getIcon())
                    .setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectedOption(row.getFormField(), row.getOptions().get(which).getLabel(), row.getOptions().get(which).getValue());
                            dialog.dismiss();
                            // After a choice, focus moves to the next view below the field with
                            // this tag.
                            goToNextField(formLayout.findViewWithTag(row.getFormField()));

                        }
                    })
                    .create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }

    /**
     * Puts the label of the selected option into the field tagged with {@code formField} and into
     * {@link #formData}. Called from {@link #displayOptions(FormRow)} and {@link #setUpOptions(FormRow)}.
     *
     * @param formField the field that is being modified, e.g. {FLAT_NUMBER}
     * @param label     label of the option, e.g. "House", "Flat"
     * @param value     value of the option
     */
    public void selectedOption(String formField, String label, String value) {
        try {
            // The option's label, not its value, is written to both the field and formData.
            // Nothing is stored if no EditText carries the tag.
            EditText field = (EditText) formLayout.findViewWithTag(formField);
            if (field != null) {
                field.setText(label);
                formData.put(formField, label);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void goToNextField (View currentEditText){
        if (currentEditText != null ) {
            final View next = currentEditText.focusSearch(View.FOCUS_DOWN);
            if (next != null) {
                next.requestFocus();
            }
        }
    }

    /**
     * Adds an asterisk to the text, used for placeholders and labels when fields in the form are required
     */
    public SpannableString addAsterisk(String text) {
        // An empty setting falls back to the default colour. Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        String color = com.cyrolor.framework.nnsettings.settings.NNSettings.colour("RequiredFormFieldColour");
        if (color.isEmpty()) {
            color = "#F660AB";
        }

        // Only the final "*" is coloured and bolded. For example, "Email" becomes "Email *", with
        // spans covering index 6 to 7. A null text gives "null *".
        SpannableString s = new SpannableString(text + " *");
        s.setSpan(new ForegroundColorSpan(Color.parseColor(color)), s.length() - 1, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), s.length() - 1, s.length(), 0);
        return s;
    }

    public void addLabelIfRequired(FormRow row) {
        if (row.getLabel() != null && !row.getLabel().isEmpty()) {

            TextView textView = (TextView) getHeader();
            if (textView != null) {
                if (row.isRequired()) {
                    textView.setText(addAsterisk(row.getLabel()));
                } else {
                    textView.setText(row.getLabel());
                }
                formLayout.addView(textView);
            }
        }
    }
    public void addHintIfRequired(FormRow row, EditText editText){
        if (!TextUtils.isEmpty(row.getPlaceHolder())){
            if (row.isRequired()){
                editText.setHint(addAsterisk(row.getPlaceHolder()));
            }
            else {
                editText.setHint(row.getPlaceHolder());
            }
        }
    }

    /**
     * Type is checked before keyboard type. A row with a non-null type that is not an edit type is
     * not treated as an EditText, whatever its keyboard type says.
     */
    public boolean usesAnEditText(FormRow row){
        if (row.getType() != null) {
            return (row.getType().equals(EDIT_TEXT) ||
                    row.getType().equals(EDIT_NUMBER) ||
                    row.getType().equals(EDIT_EMAIL) ||
                    row.getType().equals(EDIT_DATE) ||
                    row.getType().equals(EDIT_CAPS) ||
                    row.getType().equals(EDIT_PASSWORD) ||
                    row.getType().equals(EDIT_NUMERIC_PASSWORD));
        }
        else if (row.getKeyboardType() != null ){
            return (row.getKeyboardType().equals(EDIT_TEXT) ||
                    row.getKeyboardType().equals(EDIT_NUMBER) ||
                    row.getKeyboardType().equals(EDIT_EMAIL) ||
                    row.getKeyboardType().equals(EDIT_DATE) ||
                    row.getKeyboardType().equals(EDIT_CAPS) ||
                    row.getKeyboardType().equals(EDIT_PASSWORD) ||
                    row.getKeyboardType().equals(EDIT_NUMERIC_PASSWORD));
        }
        else {
            return false;
        }
    }

    /**
     * Keyboard type takes precedence over type, and anything unknown falls back to
     * sentence-capitalised text.
     */
    public void setEditTextType(FormRow row, EditText editText){
        if (row.getKeyboardType() != null) {
            setFieldType(row.getKeyboardType(), editText);
        } else if (row.getType() != null) {
            setFieldType(row.getType(), editText);
        } else {
            // Set default as text
            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
    }

    public void setFieldType(String type, EditText editText){
        switch (type) {
            case EDIT_TEXT:
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                break;
            case EDIT_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case EDIT_EMAIL:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
            case EDIT_DATE:
                editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                break;
            case EDIT_CAPS:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                break;
            case EDIT_PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case EDIT_NUMERIC_PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // TYPE_CLASS_NUMBER alone would show the digits. The transformation masks them
                // while the number keyboard stays.
                editText.setTransformationMethod(new PasswordTransformationMethod());
                break;
            default:
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                break;
        }
    }

    public void setUpPostcodeLookup() {

        // getButton is called twice to get two separate instances. Either may be null when the
        // fragment is detached.
        Button manualEntryButton = (Button) getButton();
        if (manualEntryButton != null) {
            manualEntryButton.setText(getManualEntryButtonText());
            manualEntryButton.setPadding(5, 5, 5, 5);
            manualEntryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToManualAddressEntry();
                }
            });
        }


        Button postcodeLookupButton = (Button) getButton();
        if (postcodeLookupButton != null) {
            postcodeLookupButton.setText(getPostCodeLookUpButtonText());
            postcodeLookupButton.setPadding(5, 5, 5, 5);
            postcodeLookupButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndStartPostcodeLookup();
                }
            });
        }

        // A weight of 1 on each button against a weight sum of 2 gives each button half the row.
        // Margins and padding are in pixels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(20, 5, 20, 5);
        if (isAdded()) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            // The button row is added only when the fragment is attached and both buttons exist.
            if (manualEntryButton != null && postcodeLookupButton != null) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setWeightSum(2);
                linearLayout.addView(manualEntryButton, params);

                linearLayout.addView(postcodeLookupButton, params);
                formLayout.addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

    }


    /**
     * Checks that the {@link com.cyrolor.framework.nnforms.form.model.FormRow} passes all validation, validation messages
     * can be overridden through {@link NNSettings}
     *
     * @param formRow        The {@link com.cyrolor.framework.nnforms.form.model.FormRow} to be checked for validation
     * @param value          The value of the field which needs validating
     * @return The failed validation message or an empty {@link String}.
     */
    public String passesValidation(FormRow formRow, String value) {

        StringBuilder faileddValidation = new StringBuilder();

        // All counts and length checks use the trimmed value, so leading and trailing spaces never
        // count. For example, "  ab " has length 2.
        String trimmedValue = value.trim();

        if (formRow.getValidation() != null) {

            Validation validation = formRow.getValidation();

            String friendlyName = friendlyName(formRow);

            int digits = 0;
            int symbols = 0;
            int upperCaseCharacters = 0;
            int lowerCaseCharacters = 0;
            // Each character counts in at most one bucket. Spaces inside the value and punctuation
            // count as symbols. A letter that is neither upper nor lower case counts nowhere. For
            // example, "Ab1 !" gives upper 1, lower 1, digits 1, symbols 2.
            for (char currentChar : trimmedValue.toCharArray()) {
                if (Character.isUpperCase(currentChar)) {
                    upperCaseCharacters++;
                } else if (Character.isLowerCase(currentChar)) {
                    lowerCaseCharacters++;
                } else if (Character.isDigit(currentChar)) {
                    digits++;
                } else if (!Character.isLetterOrDigit(currentChar)) {
                    symbols++;
                }
            }

            // A limit of 0 means no limit. Because of the else-if, at most one length message is
            // added: min is checked before max.
            if (validation.getMinimumCharacters() != 0 && trimmedValue.length() < validation.getMinimumCharacters()) {

                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMinChars", MIN_CHARS_MESSAGE), friendlyName, String.valueOf(validation.getMinimumCharacters()));
                faileddValidation.append(builtMessage);

            } else if (validation.getMaximumCharacters() != 0 && trimmedValue.length() > validation.getMaximumCharacters()) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMaxChars", MAX_CHARS_MESSAGE), friendlyName, String.valueOf(validation.getMaximumCharacters()));
                faileddValidation.append(builtMessage);
            }

            // A null limit means the rule is off. Each min/max pair gives at most one message,
            // with min checked first. {COUNT} shows the limit string as stored, not the parsed
            // number.
            if (validation.getMinLowerCase() != null && lowerCaseCharacters < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLowerCase())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMinLowerCase", MIN_LOWER_CASE_MESSAGE), friendlyName, String.valueOf(validation.getMinLowerCase()));
                faileddValidation.append(builtMessage);
            } else if (validation.getMaxLowerCase() != null && lowerCaseCharacters > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLowerCase())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMaxLowerCase", MAX_LOWER_CASE_MESSAGE), friendlyName, String.valueOf(validation.getMaxLowerCase()));
                faileddValidation.append(builtMessage);
            }

            if (validation.getMinUpperCase() != null && upperCaseCharacters < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinUpperCase())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMinUpperCase", MIN_UPPER_CASE_MESSAGE), friendlyName, String.valueOf(validation.getMinUpperCase()));
                faileddValidation.append(builtMessage);
            } else if (validation.getMaxUpperCase() != null && upperCaseCharacters > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxUpperCase())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMaxUpperCase", MAX_UPPER_CASE_MESSAGE), friendlyName, String.valueOf(validation.getMaxUpperCase()));
                faileddValidation.append(builtMessage);
            }

            // Letters are upper plus lower case counts only, so a letter with no case does not
            // count towards this limit.
            if (validation.getMinLetters() != null && (upperCaseCharacters + lowerCaseCharacters) < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLetters())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMinLetters", MIN_LETTERS_MESSAGE), friendlyName, String.valueOf(validation.getMinLetters()));
                faileddValidation.append(builtMessage);
            } else if (validation.getMaxLetters() != null && (upperCaseCharacters + lowerCaseCharacters) > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLetters())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMaxLetters", MAX_LETTERS_MESSAGE), friendlyName, String.valueOf(validation.getMaxLetters()));
                faileddValidation.append(builtMessage);
            }

            if (validation.getMinNumeric() != null && digits < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinNumeric())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMinDigits", MIN_DIGITS_MESSAGE), friendlyName, String.valueOf(validation.getMinNumeric()));
                faileddValidation.append(builtMessage);
            } else if (validation.getMaxNumeric() != null && digits > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxNumeric())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMaxDigits", MAX_DIGITS_MESSAGE), friendlyName, String.valueOf(validation.getMaxNumeric()));
                faileddValidation.append(builtMessage);
            }

            if (validation.getMinSymbol() != null && symbols < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinSymbol())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMinSymbols", MIN_SYMBOLS_MESSAGE), friendlyName, String.valueOf(validation.getMinSymbol()));
                faileddValidation.append(builtMessage);
            } else if (validation.getMaxSymbol() != null && symbols > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxSymbol())) {
                String builtMessage = constructValidationMessage(NNSettings.string("FormValidationMaxSymbols", MAX_SYMBOLS_MESSAGE), friendlyName, String.valueOf(validation.getMaxSymbol()));
                faileddValidation.append(builtMessage);
            }

            // The other field's stored value is compared exactly as stored with this field's
            // trimmed value. A stored value with a trailing space will not match.
            if (!TextUtils.isEmpty(validation.getCompare())) {
                if (!getFormData().optString(validation.getCompare()).equals(trimmedValue)) {
                    String message = NNSettings.string("FormValidationComparison", COMPARE_MESSAGE).replace(FORM_FIELD, friendlyName)
                            .replace(FORM_FIELD_COMPARE, getFriendlyNameForField(validation.getCompare()));
                    faileddValidation.append(message);

                }
            }


        }

        // Keyboard type takes precedence over type here, the same order as setEditTextType.
        String fieldTypeToDetermine = "";

        if (!TextUtils.isEmpty(formRow.getKeyboardType())) {
            fieldTypeToDetermine = formRow.getKeyboardType();
        } else if (!TextUtils.isEmpty(formRow.getType())) {
            fieldTypeToDetermine = formRow.getType();
        }

        // Only the email check runs when the row has no Validation object.
        if (EDIT_EMAIL.equals(fieldTypeToDetermine) && !Patterns.EMAIL_ADDRESS.matcher(trimmedValue).matches()) {

            faileddValidation.append(
                    NNSettings.string("FormValidationEmailNotValid",
                            "Value : ".concat(trimmedValue).concat(" is not a valid email address \n"))
            );
        }
        // Only the final newline is removed, so the toast does not end in a blank line while inner
        // line breaks stay.
        if ((faileddValidation.length() > 0) && faileddValidation.toString().endsWith("\n")) {
            return faileddValidation.substring(0, faileddValidation.lastIndexOf("\n"));
        }
        return faileddValidation.toString();
    }

    /**
     * Only the current section is searched. If no row has this field, the key is returned
     * unchanged.
     */
    protected String getFriendlyNameForField(String fieldToConvert) {
        String friendlyName = fieldToConvert;
        for (FullRow fullRow : getCurrentSection()) {
            for (FormRow formRow : fullRow.getRows()) {
                if (formRow.getFormField().equals(fieldToConvert)) {
                    return friendlyName(formRow);
                }
            }
        }

        return friendlyName;
    }

    public ArrayList<FullRow> getCurrentSection() {
        ArrayList<FullRow> sections;
        // If manual mode is on but there are no manual sections, isManual is reset and the normal
        // sections are used.
        if (isManual && !CollectionsUtils.isEmpty(form.getManualSections())) {
            sections = form.getManualSections();
        } else {
            isManual = false;
            sections = form.getSections();
        }
        return sections;
    }

    protected String friendlyName(FormRow formRow) {
        if (!TextUtils.isEmpty(formRow.getPlaceHolder())) {
            return formRow.getPlaceHolder();
        } else if (!TextUtils.isEmpty(formRow.getLabel())) {
            return formRow.getLabel();
        } else {
            // This is the last fallback. For example, "{FLAT_NUMBER}" becomes "flat_number".
            return formRow.getFormField().toLowerCase().replace("{", "").replace("}", "");
        }
    }

    protected String constructValidationMessage(String validationToConvert, String fieldNameToReplace, String countToReplace) {
        return validationToConvert.replace(FORM_FIELD, fieldNameToReplace).replace(COUNT, countToReplace);
    }

    /**
     * Setup an EditText for the row and add it to the layout
     * @param formRow the row to be used for data and styling
     * @param lastEditText sets the done action if true or next if false
     */
    public void setUpEditText(final FormRow formRow, boolean lastEditText) {


        addLabelIfRequired(formRow);

        EditText editText = (EditText) getField();
        if (editText != null) {
            editText.setTag(formRow.getFormField());
            addHintIfRequired(formRow, editText);
            setEditTextType(formRow, editText);

            if (lastEditText){
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else {
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        //  A single space is stored as an empty value
                        if (s.toString().equals(" ")) {
                            formData.put(formRow.getFormField(), "");
                        } else {
                            formData.put(formRow.getFormField(), s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            formLayout.addView(editText);
        }
    }

    public void setUpOptions(final FormRow formRow){
        EditText editText = (EditText) getField();
        if (editText != null) {
            if (formRow.isRequired()) {
                editText.setHint(addAsterisk(formRow.getLabel()));
            }
            else{
                editText.setHint(formRow.getLabel());
            }
            editText.setTag(formRow.getFormField());
            // A null key listener stops typing but keeps the field focusable, so gaining focus
            // opens the options dialog.
            editText.setKeyListener(null);
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        displayOptions(formRow);
                    }
                }
            });
            formLayout.addView(editText);
            // When there is exactly one option, it is selected at once. This must happen after the
            // field is added, because selectedOption finds the field by its tag.
            if (formRow.getOptions().size() == 1) {
                selectedOption(formRow.getFormField(), formRow.getOptions().get(0).getLabel(), formRow.getOptions().get(0).getValue());
            }

        }
    }

    /**
     * Perform any validation checks and return true or false to indicate whether the submit should continue or not
     *
     * @return true if the form should be submitted and false if the form should not be submitted
     */
    public boolean preSubmitChecksSuccess() {
        boolean shouldContinue;
        if (form != null) {
            String emptyFields = checkRequiredFieldsHaveValues();
            if (!TextUtils.isEmpty(emptyFields) && isAdded()) {
                Toast.makeText(getActivity(), emptyFields, Toast.LENGTH_SHORT).show();
                shouldContinue = false;
            } else {
                // Check for empty value fields for submit
                Iterator iterator = formData.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (TextUtils.isEmpty(formData.optString(key))) {
                        iterator.remove();
                    }
                }
                // This runs only after the required-field check produced no message to show.
                String fieldsFailedValidation = checkFieldsPassValidation();
                if (!TextUtils.isEmpty(fieldsFailedValidation) && isAdded()) {
                    Toast.makeText(getActivity(), fieldsFailedValidation, Toast.LENGTH_SHORT).show();
                    shouldContinue = false;
                } else {
                    shouldContinue = true;
                }
            }
        } else {
            // No currently loaded form
            shouldContinue = false;
        }
        return shouldContinue;
    }

    /**
     * Actually perform the submit. Replace the key values in the string with the value stored in {@link #formData} and
     * perform either a GET or a POST request using the form's URLs.
     *
     * @throws JSONException JSON exception if we're retrieving values that don't exist in the formData object
     */
    public void submit() throws JSONException {
        // This is true whenever at least one URL exists. Only the POST path reads it.
        final boolean hasMultipleSubmits = form.getUrls().size() > 0;

        // 0 sends a GET with the substituted post string as the query. 1 posts formData as the
        // body. Any other value sends nothing.
        if (getRequestType() == 0) {
            Iterator iterator = formData.keys();
            String postString;
            // Only the first URL entry is used by either request type.
            postString = form.getUrls().get(0).getPostString();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Each formData key is replaced as a literal token, and values are inserted with
                // the characters that would break the query escaped. For example, "name={NAME}" with {NAME}=Ann becomes "name=Ann". A token
                // with no matching key stays in the string.
                postString = postString.replace(key, encodeValue(formData.getString(key)));
            }
            String url = form.getUrls().get(0).getParseURL() + "?" + postString;
            NNRequest.init(Object.class).url(url).listener(new Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    dealWithSuccess(response);
                }
            }).errorListener(new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dealWithFailure(volleyError);
                }
            }).go();
        } else if (getRequestType() == 1) {
            NNRequest.init(Object.class).url(form.getUrls().get(0).getSubmitURL()).post(formData).listener(new Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    dealWithSuccess(response);
                    // The next submit starts only after dealWithSuccess has seen this response,
                    // and only on the POST path.
                    if (hasMultipleSubmits) {
                        startNextSubmit(response);
                    }
                }
            }).errorListener(new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dealWithFailure(volleyError);
                }
            }).go();
        }
    }

    /**
     * Performs a postcode lookup based on the passed in string.
     *
     * @param zipcode the postcode to look up
     */
    public void performPostCodeLookup(String zipcode) {
        showProgressDialog();
        // Spaces are removed from the whole URL after substitution. For example, "12,AB1 2CD" is
        // sent as "12,AB12CD".
        String lookupURL = NNSettings.url("PostcodeLookup").replace("{zipcode}", encodeValue(zipcode.replace(" ", "")));
        lookupURL = lookupURL.replace(" ", "");
        NNRequest.init(PostcodeResponse.class).url(lookupURL).listener(new Listener<PostcodeResponse>() {
            @Override
            public void onResponse(PostcodeResponse response) {
                // The dialog is dismissed before the null check, so a null response still clears
                // it.
                dismissProgressDialog();

                if (response == null) {
                    return;
                }

                displayAddressList(response);
            }
        }).errorListener(new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), NNSettings.string("FormPostcodeSearchErrorMessage", "There was an error searching this postcode"),
                            Toast.LENGTH_LONG).show();
                }
                dismissProgressDialog();
            }
        }).go();
    }

    /**
     * Perform a moniker lookup and then fill in the form
     *
     * @param moniker - the moniker to perform the lookup on
     */
    public void performMonikerLookup(String moniker) {
        showProgressDialog();

        String monikerLookup = NNSettings.url("MonikerLookup").replace("{MONIKER}", moniker);
        try {
            // Encode | character as %7C
            String escapedPipe = URLEncoder.encode("|", "UTF-8");
            monikerLookup = monikerLookup.replace("|", escapedPipe);
        }
        catch (UnsupportedEncodingException e){

        }

        // The response is read as a raw JSONObject, so every returned key goes to
        // addValueToFormDataAndField. A key fills a field only where it matches a view tag.
        VolleyRequest.getInstance().getRequestQueue().add(new JsonObjectRequest(monikerLookup, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissProgressDialog();

                //  Copy each returned value into the form data and its field
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        addValueToFormDataAndField(key, jsonObject.optString(key));
                    } catch (JSONException e) {
                        Log.e(TAG, "Moniker iterator error on value" + e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), NNSettings.string("FormPostcodeSearchErrorMessage", "There was an error searching this postcode"),
                            Toast.LENGTH_LONG).show();
                }
                dismissProgressDialog();
            }
        }));
    }

    /**
     * Displays an AlertDialog with the addresses retrieved from the postcodes API call.
     *
     * @param postcodeResponse the {@link com.cyrolor.framework.nnforms.form.model.PostcodeResponse} retrieved along with the
     *                         street addresses at that postcode
     */
    public void displayAddressList(final PostcodeResponse postcodeResponse) {

        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select your postcode");
            builder.setIcon(getIcon());

            // The array keeps the order of the rows, so the clicked index picks the matching
            // moniker.
            String[] addresses = new String[postcodeResponse.getRows().size()];
            for (int i = 0; i < postcodeResponse.getRows().size(); i++) {
                addresses[i] = postcodeResponse.getRows().get(i).getLabel();
            }

            builder.setItems(addresses, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PostcodeResponse.PostcodeRow addressRow = postcodeResponse.getRows().get(which);
                    performMonikerLookup(addressRow.getMoniker());
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Add a key value pair to {@link #formData}. Tries to update the text of the TextField
     * if it can be found in the layout defined by {@link #formLayout}. Throws
     * {@link org.json.JSONException} if unable to put value into {@link #formData}.
     *
     * @param key   Key to add to {@link #formData}
     * @param value Value of key to add to {@link #formData}
     * @throws JSONException Throws JSONException if cannot put key value pair into {@link #formData}
     */
    public void addValueToFormDataAndField(String key, String value) throws JSONException {
        // formData is always updated, even when no view carries this tag.
        formData.put(key, value);
        if (formLayout.findViewWithTag(key) instanceof EditText) {
            EditText editText = (EditText) formLayout.findViewWithTag(key);
            if (editText != null) {
                editText.setText(value);
            }
        } else if (formLayout.findViewWithTag(key) instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) formLayout.findViewWithTag(key);
            if (checkBox != null) {
                // Boolean.parseBoolean is true only for "true", ignoring case. Any other text
                // unchecks the box.
                checkBox.setChecked(Boolean.parseBoolean(value));
            }
        }
    }

    /**
     * Checks required fields against the {@link #formData}
     *
     * @return returns an alert for empty fields, or an empty string.
     */
    public String checkRequiredFieldsHaveValues() {
        ArrayList<FullRow> fullRows = this.getCurrentSection();
        StringBuilder errors = new StringBuilder();

        for (FullRow fullRow : fullRows) {
            for (FormRow formRow : fullRow.getRows()) {
                if (formRow.isRequired()) {
                    // A missing key gives an empty string from optString, and text that is only
                    // whitespace also counts as empty.
                    if (formData.optString(formRow.getFormField()).trim().isEmpty()
                            || Boolean.FALSE.equals(formData.opt(formRow.getFormField()))) {
                        errors.append(
                                String.format(
                                        NNSettings.string("FormEmptyFieldStringFormat", "%s is empty\n"),
                                        friendlyName(formRow)
                                )
                        );
                    }
                }
            }
        }

        if ((errors.length() > 0) && errors.toString().endsWith("\n")) {
            return errors.substring(0, errors.lastIndexOf("\n"));
        }
        return errors.toString();

    }

    /**
     * Checks the validation for all of the form by retrieving the values for the form fields from
     * {@link #formData} and then performing a custom validation for the field types.
     *
     * @return returns an alert for failed fields, or an empty string.
     */
    public String checkFieldsPassValidation() {
        ArrayList<FullRow> fullRows = getCurrentSection();
        StringBuilder values = new StringBuilder();

        for (FullRow fullRow : fullRows) {
            for (FormRow formRow : fullRow.getRows()) {
                if (formData.has(formRow.getFormField())) {
                    // Only fields present in formData are validated, so fields that were never
                    // filled, or were removed as empty, are skipped.
                    String validation = passesValidation(formRow, getFormData().optString(formRow.getFormField()));
                    if (!validation.isEmpty()) {
                        // We have returned an error message, add that to compiled error message for valdiation
                        // on a line of its own (passesValidation drops its last line break)
                        if (values.length() > 0) {
                            values.append("\n");
                        }
                        values.append(validation);

                    }

                }
            }
        }

        return values.toString();
    }

    /**
     * Replaces the {@link #formLayout} {@link LinearLayout} with the manual entry fields and then constructs
     * the layout using {@link #fillLayout(ArrayList)}.
     */
    public void switchToManualAddressEntry() {

        // Manual mode is entered only when manual sections exist. fillLayout clears the old
        // fields, and prepopulate copies the values already in formData into the new fields.
        if (form.getManualSections() != null && form.getManualSections().size() > 0) {
            isManual = true;
            fillLayout(form.getManualSections());
            prepopulate();
        }
    }

    public int getIcon() {
        return R.drawable.icon;
    }
    /**
     * These factories return null when the fragment is detached, and every caller skips the view
     * in that case. Subclasses can override them to supply styled views.
     */
    public View getField() {
        return isAdded() ? new EditText(getActivity()) : null;
    }
    public View getHeader() {
        return isAdded() ? new TextView(getActivity()) : null;
    }
    public View getSectionHeader() {
        return isAdded() ? new TextView(getActivity()) : null;
    }
    public View getSectionFooter() {
        return isAdded() ? new TextView(getActivity()) : null;
    }
    public View getCheckBox() {
        return isAdded() ? new CheckBox(getActivity()) : null;
    }
    public View getButton() {
        return isAdded() ? new Button(getActivity()) : null;
    }

    public void dealWithFailure(VolleyError volleyError) {

    }

    public void dealWithSuccess(Object response) {

    }

    /**
     * <p>Determines which request type to perform. Choice between a GET or a POST request</p>
     * Default implementation assumes the {@code GET} request type will be performed
     *
     * @return An int representing the request. 0 is GET, 1 is POST
     */
    public int getRequestType() {
        // This is the default request type. Override it to return 1 for a POST.
        return 0;
    }

    public void dealWithNewType(FormRow formRow) {

    }

    public void startNextSubmit(Object response) {

    }

    public String getPostCodeLookUpButtonText() {
        return NNSettings.string("NNFormPostCodeLookupLabel", "Postcode Lookup");
    }

    public String getManualEntryButtonText() {
        return NNSettings.string("NNFormManualEntryLabel", "Switch to Manual Entry");
    }

    public JSONObject getFormData() {
        return formData;
    }

    public void setFormData(JSONObject formData) {
        this.formData = formData;
    }

    public FullForm getForm() {
        return form;
    }

    public void setForm(FullForm form) {
        this.form = form;
    }

    public LinearLayout getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(LinearLayout formLayout) {
        this.formLayout = formLayout;
    }

    public String getCurrentLoadedForm() {
        return currentLoadedForm;
    }

    public void setCurrentLoadedForm(String currentLoadedForm) {
        this.currentLoadedForm = currentLoadedForm;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean isManual) {
        this.isManual = isManual;
    }

    public Bundle getCustomDate() {
        return customDate;
    }

    public void setCustomDate(Bundle customDate) {
        this.customDate = customDate;
    }

    /**
     * Show an instance of {@link ProgressDialog}
     */
    public void showProgressDialog() {

        if (isAdded()) {
            // A single dialog is reused for the same activity, and it is not shown again while already showing.
            if (progressDialog == null || progressDialog.getOwnerActivity() != getActivity()) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setOwnerActivity(getActivity());
            }
            progressDialog.setTitle(NNSettings.string("NNFormPleaseWaitTitle", "Please Wait"));
            progressDialog.setMessage(NNSettings.string("NNFormLoading", "Loading..."));
            progressDialog.setCanceledOnTouchOutside(false);
            // The user cannot cancel the dialog. Only the lookup callbacks and the lifecycle
            // methods below dismiss it.
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Dismiss the {@link #progressDialog} instance
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it does not stay attached to an activity that is no
        // longer visible.
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * Escapes only the characters that would split or cut the query string (space, %, &, +, = and
     * #); anything else, such as the @ of an email address, is sent as it is.
     */
    private static String encodeValue(String value) {
        StringBuilder encoded = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (" %&+=#".indexOf(c) >= 0) {
                encoded.append('%').append(Integer.toHexString(c).toUpperCase(Locale.ROOT));
            } else {
                encoded.append(c);
            }
        }
        return encoded.toString();
    }

    /**
     * Receives the date picked in {@link FormsDateDialog} for a date field: shows it as
     * day/month/year ("05/11/2019"; the month one-based), the form the field's text is read back in
     * when the dialog opens again, stores it in {@link #formData} under the field's tag, and moves
     * on to the next field.
     */
    public static class PersonalisedDateListener implements DatePickerDialog.OnDateSetListener {

        private final FormsFragment fragment;
        private final EditText dateView;

        public PersonalisedDateListener(FormsFragment fragment, EditText dateView) {
            this.fragment = fragment;
            this.dateView = dateView;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String date = String.format(Locale.UK, "%02d/%02d/%04d", dayOfMonth, month + 1, year);
            dateView.setText(date);
            try {
                fragment.getFormData().put(dateView.getTag().toString(), date);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.goToNextField(dateView);
        }
    }
}
