/*
 * Shows one account form (change password, change name or registration) inside a form framework
 * fragment, chosen by the FORM_TYPE argument. The inherited startForm is given the model's form
 * URL, and fillLayout, setUpEditText and setUpOptions build one view per row into
 * binding.formContainer, tagged with the row's form field. Typing and option picks write into the
 * inherited formData JSON object under that same tag, so findViewWithTag and formData stay keyed
 * alike. Fields are checked on focus loss, on the keyboard done action and on a failed save,
 * through displayErrorOnField and getError. On save, submit() fills a settings-provided post
 * template from formData and calls the account REST client; each callback checks isAdded() before
 * touching the UI.
 */
package com.oblaria.android.account.accountforms;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.account.ApiAccountRestClient;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.accountforms.model.AccountFormFragmentModel;
import com.oblaria.android.account.register.RegisterNewUserActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.utils.PromoCodeRestClient;
import com.oblaria.android.customviews.ValidationEditText;
import com.oblaria.android.databinding.FragmentAccountFormBinding;
import com.oblaria.android.onboarding.TermsConditionsBottomSheet;
import com.oblaria.android.reusableviews.MCPrivacyButtonsLayout;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Credentials;
import com.oblaria.android.utils.FontUtil;
import com.oblaria.android.utils.MCClickableSpan;
import com.oblaria.android.utils.MCFormatter;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnforms.form.FormsDateDialog;
import com.cyrolor.framework.nnforms.form.FormsFragment;
import com.cyrolor.framework.nnforms.form.model.FormRow;
import com.cyrolor.framework.nnforms.form.model.FullRow;
import com.cyrolor.framework.nnforms.form.model.Validation;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static com.oblaria.android.MCActionManager.buildAction;
import static com.cyrolor.framework.nnsettings.settings.NNSettings.string;

public class AccountFormFragment extends FormsFragment {

	/**
	 * Values of formType, read from the FORM_TYPE argument in onCreate; submit() switches on them,
	 * and any other value does nothing on save.
	 */
	private static final int ACCOUNT_CHANGE_PASSWORD = 0;
	private static final int ACCOUNT_CHANGE_NAME = 1;
	private static final int ACCOUNT_REGISTER_FORM = 3;

	/**
	 * Null until onCreateView runs, and every view method below reads it, so none of them may run
	 * before the view exists.
	 */
	protected FragmentAccountFormBinding binding;
	private AccountFormFragmentModel model;
	private int formType;

	/**
	 * Prefill data, set only for the change-name form and for registration when the host intent
	 * carries PRE_FILL_DATA; onViewCreated hands it to setFormData when it is not null.
	 */
	private JSONObject formDetailsObject;
	public static final String TAG = AccountFormFragment.class.getSimpleName();
	/**
	 * Static final, so the settings value is read once when the class loads and later settings
	 * changes are not seen.
	 */
	public static final String DEFAULT_ERROR_MESSAGE = SettingsManager.getInstance().getString("DefaultErrorMessage");

	static final String THANK_YOU_MESSAGE = SettingsManager.getInstance().getString("RegisterThankYouMessage");

	/**
	 * Holds the settings string for true or false that matches the sign-up checkbox; it stays null
	 * until the checkbox changes, and registerToApi writes it into formData under {SIGNUP} only
	 * when the box is checked.
	 */
	String formBooleanPost;

	/**
	 * Returns null and shows a toast when the model is null or has an empty form URL, so callers
	 * must handle a null fragment.
	 */
	public static AccountFormFragment newInstance(AccountFormFragmentModel model, int formType) {
		AccountFormFragment fragment = null;
		if (model != null && !TextUtils.isEmpty(model.getFormUrl())) {
			fragment = new AccountFormFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", model);
			bundle.putInt("FORM_TYPE", formType);
			fragment.setArguments(bundle);
		} else {
			Toast.makeText(MCApplication.getContext(),
					SettingsManager.getInstance().getString("FormLoadingFailedErrorMessage"), Toast.LENGTH_SHORT).show();
		}
		return fragment;
	}

	/**
	 * Unlike newInstance, this throws on a missing model or URL, forces the register form type and
	 * stores From_Checkout, which initRegistration and the registration success callback read
	 * back.
	 */
	public static AccountFormFragment newRegisterInstance(AccountFormFragmentModel model, boolean fromCheckOut) {
		AccountFormFragment fragment = null;
		if (model != null && !TextUtils.isEmpty(model.getFormUrl())) {
			fragment = new AccountFormFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", model);
			bundle.putInt("FORM_TYPE", ACCOUNT_REGISTER_FORM);
			bundle.putBoolean("From_Checkout", fromCheckOut);
			fragment.setArguments(bundle);
		} else
			throw new IllegalStateException("Form model should not be null");
		return fragment;
	}

	/**
	 * Also used as the icon of the options dialog in displayOptions.
	 */
	@Override
	public int getIcon() {
		return R.drawable.spinner;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments bundle set by one of the factory methods; a fragment built any
		// other way has no arguments to read here.
		model = (AccountFormFragmentModel) getArguments().getSerializable("model");
		formType = getArguments().getInt("FORM_TYPE");
		if (ACCOUNT_CHANGE_NAME == formType) {
			// Each placeholder in the settings template is replaced by the customer's current
			// value, e.g. {FIRSTNAME_VALUE} becomes the stored first name; if the result does not
			// parse, an empty object is used and the form opens unfilled.
			String jsonTemplate = SettingsManager.getInstance().getString("AccountFormNameData");
			jsonTemplate = jsonTemplate.replace("{TITLE_VALUE}", ApiCustomerManager.getInstance().getTitle());
			jsonTemplate = jsonTemplate.replace("{FIRSTNAME_VALUE}", ApiCustomerManager.getInstance().getFirstName());
			jsonTemplate = jsonTemplate.replace("{LASTNAME_VALUE}", ApiCustomerManager.getInstance().getLastName());
			try {
				formDetailsObject = new JSONObject(jsonTemplate);
			} catch (JSONException e) {
				formDetailsObject = new JSONObject();
			}
		} else if (ACCOUNT_REGISTER_FORM == formType) {
			// Without a host activity or the PRE_FILL_DATA extra, formDetailsObject stays null and
			// nothing is prefilled.
			if (getActivity() != null && getActivity().getIntent().hasExtra("PRE_FILL_DATA")) {
				String jsonTemplate = getActivity().getIntent().getStringExtra("PRE_FILL_DATA");
				try {
					formDetailsObject = new JSONObject(jsonTemplate);
				} catch (JSONException e) {
					formDetailsObject = new JSONObject();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent and not attached, since the returned root is handed back to the
		// fragment manager.
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_form, null, false);
		binding.setModel(model);

		// The register form shows the terms block, replaces the save text with the agree text and
		// wires the newsletter checkbox; other forms hide the terms block.
		if (ACCOUNT_REGISTER_FORM == formType && isAdded()) {

			binding.registerTermsLayout.setVisibility(View.VISIBLE);
			binding.registerTerms.setVisibility(View.VISIBLE);

			binding.save.setText(string("AgreeCreateAccountText"));

			// Each placeholder in the terms text becomes a bold clickable phrase that opens a
			// bottom sheet loaded with the matching content id from settings.
			MCFormatter.from(string("MyOblariaTermsConditionsText"))
					.with("{PRIVACY_POLICY}", string("OnboardingPrivacyPolicy")).bold().span(new MCClickableSpan(() -> {
						createBottomSheet(string("OnboardingPrivacyPolicy"),
								SettingsManager.getInstance().getString("ApiPrivacyContentId"));
						return null;
					})).with("{T&C}", string("OnboardingTermsAndConditions")).bold().span(new MCClickableSpan(() -> {
						createBottomSheet(string("OnboardingTermsAndConditions"),
								SettingsManager.getInstance().getString("ApiTermsContentId"));
						return null;
					})).with("{COOKIE_POLICY}", string("OnboardingCookiePolicy")).bold().span(new MCClickableSpan(() -> {
						createBottomSheet(string("OnboardingCookiePolicy"),
								SettingsManager.getInstance().getString("ApiCookiePolicyContentId"));
						return null;
					})).into(binding.registerTerms);

			// Without LinkMovementMethod the clickable spans would not receive taps.
			binding.registerTerms.setMovementMethod(LinkMovementMethod.getInstance());

			binding.registrationTermsTitle.setText(string("SpecialOffersSignUpText"));
			binding.registrationPleaseText.setText(string("SubscribePleaseText"));
			binding.registrationPromotionsText.setText(string("OptInNewsletterMessage"));
			binding.registrationUnsubscribeText.setText(string("UnsubscribeText"));

			// Keeps formBooleanPost in step with the checkbox whichever way its state changes.
			binding.registrationCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						formBooleanPost = string("OblariaTrueBooleanReplacement");
					} else {
						formBooleanPost = string("OblariaFalseBooleanReplacement");
					}
				}
			});

			// Trace for a checked box: formBooleanPost is set to the true string, then
			// setChecked(false) fires the listener above, which sets it to the false string, so
			// the final value matches the new state.
			binding.registrationCheckboxLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (binding.registrationCheckbox.isChecked()) {
						formBooleanPost = string("OblariaTrueBooleanReplacement");
						binding.registrationCheckbox.setChecked(false);
					} else {
						formBooleanPost = string("OblariaFalseBooleanReplacement");
						binding.registrationCheckbox.setChecked(true);
					}
				}
			});

			// Shows the unsubscribe explanation in a dialog whose OK button only dismisses it.
			binding.registrationInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(getContext()).setTitle(string("UnsubscribeMyOblariaTitle"))
							.setMessage(string("UnsubscribeMyOblariaText"))
							.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).show();
				}
			});

		} else {
			binding.registerTermsLayout.setVisibility(View.GONE);
			binding.registerTerms.setVisibility(View.GONE);
			binding.save.setText(model.getSaveButtonText());
		}

		// The inherited preSubmitChecksSuccess gates submit(); a JSONException from submit is only
		// printed and the form stays open.
		binding.save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (preSubmitChecksSuccess()) {
					try {
						submit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					// To make sure invalid fields are validated on submit
					for (FullRow row : getCurrentSection()) {
						for (FormRow formRow : row.getRows()) {
							// Only rows whose tagged view is an AccountValidationEditText are
							// checked; date fields are plain EditText views and are skipped.
							if (getView() != null && (getView().findViewWithTag(formRow.getFormField()) instanceof AccountValidationEditText)) {
								displayErrorOnField((AccountValidationEditText) getView().findViewWithTag(formRow.getFormField()), formRow);
							}

						}
					}
				}
			}
		});

		return binding.getRoot();
	}

	/**
	 * Rebuilds the whole form; a null or empty list, or a missing form layout, leaves the current
	 * views untouched.
	 */
	@Override
	public void fillLayout(ArrayList<FullRow> sections) {
		if (getFormLayout() != null && sections != null && !sections.isEmpty()) {
			getFormLayout().removeAllViews();
			for (FullRow row : sections) {
				// getSectionHeader returns null in this class, so no header is added here.
				TextView header = (TextView) getSectionHeader();
				if (header != null) {
					header.setText(row.getSectionName());
					getFormLayout().addView(header);
				}
				// Finds the last row that uses an edit text so only that one gets the done action.
				// Example: rows [text, options, text, date] give index 2; with no text rows it
				// stays 0.
				int lastIndexOfTextField = 0;
				for (int i = 0; i < row.getRows().size(); i++) {
					if (usesAnEditText(row.getRows().get(i))) {
						lastIndexOfTextField = i;
					}
				}
				for (FormRow formRow : row.getRows()) {
					if (usesAnEditText(formRow)) {
						if (row.getRows().indexOf(formRow) == lastIndexOfTextField) {
							setUpEditText(formRow, true);
						} else {
							setUpEditText(formRow, false);
						}
					} else if (formRow.getType() != null && formRow.getType().equals("OPTIONS")) {
						setUpOptions(formRow);
					} else if (formRow.getType() != null && formRow.getType().equals("DATE_PICKER")) {
						EditText dateView = (EditText) getField();
						if (dateView != null) {
							if (formRow.isRequired()) {
								dateView.setHint(addAsterisk(formRow.getPlaceHolder()));
							} else {
								dateView.setHint(formRow.getPlaceHolder());
							}
							dateView.setTag(formRow.getFormField());
							// Clearing the key listener blocks typing, so the date can only be set
							// through the dialog.
							dateView.setKeyListener(null);
							dateView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
							dateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View view, boolean hasFocus) {
									if (hasFocus) {
										FormsDateDialog dateDialog = new FormsDateDialog();
										// Existing text is split on "/" as day, month, year, and
										// the month is shifted down by one for the dialog.
										// Example: "07/05/1990" gives DAY 7, MONTH 4, YEAR 1990
										// and CUSTOM_DATE true; text with fewer than three parts
										// sets no arguments.
										if (dateView.getText() != null && dateView.getText().toString().length() > 0) {
											Bundle bundle = new Bundle();
											String[] date = dateView.getText().toString().split("/");
											if (date != null && date.length > 2) {
												bundle.putInt("DAY", NNUtils.INSTANCE.getIntegerValueOfString(date[0]));
												bundle.putInt("MONTH", NNUtils.INSTANCE.getIntegerValueOfString(date[1]) - 1);
												bundle.putInt("YEAR", NNUtils.INSTANCE.getIntegerValueOfString(date[2]));
												bundle.putBoolean("CUSTOM_DATE", true);
												dateDialog.setArguments(bundle);
											}
										} else if (getCustomDate() != null) {
											dateDialog.setArguments(getCustomDate());
										} else {
											dateDialog.setArguments(new Bundle());
										}
										// The listener is given this fragment and the date field,
										// and the dialog is shown under the field's tag.
										dateDialog.setOnDateSetListener(
												new PersonalisedDateListener(AccountFormFragment.this, dateView));
										dateDialog.show(getFragmentManager(), dateView.getTag().toString());
									}
								}
							});
							getFormLayout().addView(dateView);
						}
					} else {
						dealWithNewType(formRow);
					}
				}
			}
		}

	}

	/**
	 * Falls back from label to placeholder to the form field itself with braces removed and
	 * lower-cased, e.g. "{EMAIL}" gives "email".
	 */
	@Override
	protected String friendlyName(FormRow formRow) {
		if (!TextUtils.isEmpty(formRow.getLabel())) {
			return formRow.getLabel();
		}
		if (!TextUtils.isEmpty(formRow.getPlaceHolder())) {
			return formRow.getPlaceHolder();
		}
		return formRow.getFormField().toLowerCase().replace("{", "").replace("}", "");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// startForm runs before setFormData so the prefill is applied to the form that is being
		// loaded.
		startForm(binding.formContainer, model.getFormUrl());
		if (formDetailsObject != null) {
			setFormData(formDetailsObject);
		}
	}

	/**
	 * Here the hook adds the privacy buttons layout, and only when the host is
	 * RegisterNewUserActivity; any other host gets nothing.
	 */
	@Override
	public void setUpPostcodeLookup() {
		if (isAdded() && getActivity() instanceof RegisterNewUserActivity) {
			MCPrivacyButtonsLayout layout = new MCPrivacyButtonsLayout(getContext(), (RegisterNewUserActivity) getActivity());
			if (model.getPrivacyModel() != null) {
				layout.setModel(model.getPrivacyModel());
			}
			binding.formContainer.addView(layout);
		}
	}

	/**
	 * The progress layout stays visible until the framework reports the form as loaded.
	 */
	@Override
	public void formLoaded() {
		super.formLoaded();
		hideProgress();
	}

	/**
	 * Builds one labelled field for a text row; the tag goes on the wrapper view, which is what
	 * findViewWithTag and displayErrorOnField look up. Nothing is built once the fragment is
	 * detached.
	 */
	@Override
	public void setUpEditText(final FormRow row, boolean last) {
		if (isAdded()) {
			final AccountValidationEditText editText = new AccountValidationEditText(getActivity());
			editText.setTag(row.getFormField());
			addRowLabelIfRequired(row, editText.getLabelTextView());
			setEditTextType(row, editText.getEditText());
			setEditTextHint(editText.getEditText(), row.getPlaceHolder());
			if (last) {
				editText.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else {
				editText.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}
			// Matches only the exact plain-password input type; those fields get the bold FontUtil
			// typeface and masked text.
			if(editText.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
				editText.getEditText().setTypeface(FontUtil.getTypeface(getContext(), Typeface.BOLD, 5));
				editText.getEditText().setTransformationMethod(new PasswordTransformationMethod());
			}
			editText.getEditText().addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					try {
						// Every change writes the whole current text into formData under the
						// field's tag, so formData mirrors what is on screen.
						formData.put(editText.getTag().toString(), charSequence.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// An empty password field goes back to the default typeface so its hint is not
					// drawn in the bold font; any text brings the bold font back.
					if(editText.getEditText().getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
						if(editable.length() <= 0) {
							editText.getEditText().setTypeface(Typeface.DEFAULT);
						}else{
							editText.getEditText().setTypeface(FontUtil.getTypeface(getContext(), Typeface.BOLD, 5));
						}

					}
				}
			});
			editText.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					// Validation runs when the field loses focus, and only for rows that carry a
					// Validation.
					if (!hasFocus) {
						if (row.getValidation() != null) {
							displayErrorOnField(editText, row);
						}
					}
				}
			});

			editText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
					boolean toReturn = false;
					// The done action validates the field and hides the keyboard and returns true
					// to consume the event; other actions return false so the default next-field
					// move still happens.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						displayErrorOnField(editText, row);
						Utils.hideKeyboard(getActivity(), binding.formContainer);
						toReturn = true;
					}
					return toReturn;
				}
			});
			binding.formContainer.addView(editText);
		}

	}

	/**
	 * Returning null turns off section headers in fillLayout.
	 */
	@Override
	public View getSectionHeader() {
		return null;
	}

	/**
	 * Inflated against the form layout for its layout params but not attached; the caller adds the
	 * view.
	 */
	@Override
	public View getCheckBox() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		return inflater.inflate(R.layout.form_checkbox_item, getFormLayout(), false);
	}

	@Override
	public View getSectionFooter() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		return inflater.inflate(R.layout.form_section_item, getFormLayout(), false);
	}

	/**
	 * Builds a read-only field with a black drop-down arrow that opens the option list; a required
	 * row shows its label with an asterisk, otherwise the label becomes the hint.
	 */
	@Override
	public void setUpOptions(final FormRow row) {
		if (isAdded()) {
			final AccountValidationEditText editText = new AccountValidationEditText(getActivity());
			editText.getEditText().setCompoundDrawablePadding(Utils.convertDpToPixel(12));
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.spinner_arrow);
			DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.black));
			editText.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			editText.getEditText().setPadding(
					Utils.convertDpToPixel(15),
					0,
					Utils.convertDpToPixel(16),
					Utils.convertDpToPixel(12)
			);
			if (row.isRequired()) {
				editText.getLabelTextView().setText(addAsterisk(row.getLabel()));
			} else {
				editText.getEditText().setHint(row.getLabel());
			}
			editText.setTag(row.getFormField());
			// Typing is blocked, so the field's text only changes through selectedOption.
			editText.getEditText().setKeyListener(null);
			editText.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						displayOptions(row);
					}
				}
			});
			// A tap on an unfocused field only gives it focus, which the focus listener handles;
			// this click listener covers later taps while focus stays on the field.
			editText.getEditText().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.hasFocus()) {
						displayOptions(row);
					}
				}
			});
			binding.formContainer.addView(editText);
		}
	}

	@Override
	public void displayOptions(final FormRow row) {
		if (isAdded()) {
			Utils.hideKeyboard(getActivity(), getFormLayout());
			// The dialog shows the option labels in the same order as row.getOptions(), so the
			// tapped index maps straight back to the option.
			String[] options = new String[row.getOptions().size()];
			for (int i = 0; i < row.getOptions().size(); i++) {
				options[i] = row.getOptions().get(i).getLabel();
			}
			new AlertDialog.Builder(getActivity()).setTitle(row.getLabel()).setIcon(getIcon()).setCancelable(true)
					.setItems(options, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// The label goes into the field and the option's value goes into
							// formData; then the field is revalidated and focus moves to the next
							// field.
							selectedOption(row.getFormField(), row.getOptions().get(i).getLabel(), row.getOptions().get(i).getValue());
							displayErrorOnField((AccountValidationEditText) getView().findViewWithTag(row.getFormField()), row);
							goToNextField(getFormLayout().getFocusedChild());
						}
					}).show();
		}
	}

	/**
	 * The tagged view may be a plain EditText, a ValidationEditText or an
	 * AccountValidationEditText; only the last gets the tighter padding used once a value is
	 * shown. If none match, neither the field nor formData changes.
	 */
	@Override
	public void selectedOption(String tag, String value, String formattedValue) {
		View formTagView = binding.formContainer.findViewWithTag(tag);
		EditText editText = null;
		if (formTagView instanceof EditText) {
			editText = (EditText) formTagView;
		} else if (formTagView instanceof ValidationEditText) {
			editText = ((ValidationEditText) formTagView).getEditText();
		} else if (formTagView instanceof AccountValidationEditText) {
			editText = ((AccountValidationEditText) formTagView).getEditText();
			editText.setPadding(
					Utils.convertDpToPixel(15),
					0,
					Utils.convertDpToPixel(8),
					Utils.convertDpToPixel(9)
			);
		}

		if (editText != null) {
			editText.setText(value);
			try {
				// formData keeps formattedValue, which displayOptions fills with the option's
				// value rather than its label.
				formData.put(tag, formattedValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * After the inherited handling, a matching AccountValidationEditText also gets the text; that
	 * setText fires its TextWatcher, which writes the same text into formData again.
	 */
	@Override
	public void addValueToFormDataAndField(String s, String getValue) throws JSONException {
		super.addValueToFormDataAndField(s, getValue);
		if (binding.formContainer.findViewWithTag(s) instanceof AccountValidationEditText) {
			AccountValidationEditText editText = (AccountValidationEditText) binding.formContainer.findViewWithTag(s);
			if (editText != null) {
				editText.getEditText().setText(getValue);
			}
		}
	}

	/**
	 * Picks one outcome: an OPTIONS field with text has its error cleared; a required empty field
	 * gets the required message; a non-empty field with rules gets getError's result, which is
	 * empty when every check passes; an empty optional field is reset. With a null row, only an
	 * empty field is reset.
	 */
	final void displayErrorOnField(AccountValidationEditText editText, FormRow row) {
		String toMatch = editText.getEditText().getText().toString();
		if (row != null) {
			if ("OPTIONS".equals(row.getType()) && !TextUtils.isEmpty(toMatch)) {
				editText.setError(null);
			} else {
				if (row.getValidation() != null || row.isRequired()) {
					if (TextUtils.isEmpty(toMatch) && row.isRequired()) {
						editText.setRequiredErrorText(SettingsManager.getInstance().getString("FormRequiredValidationError"));
						editText.showValidation(true, "");
					} else if (!TextUtils.isEmpty(toMatch)) {
						String error = getError(row, toMatch);
						editText.showValidation(false, error);
					} else {
						editText.reset();
					}
				} else {
					if (TextUtils.isEmpty(toMatch)) {
						editText.reset();
					} else {
						editText.showValidation(false, null);
					}
				}
			}
		} else {
			if (toMatch.isEmpty()) {
				editText.reset();
			}
		}
	}

	/**
	 * Counts character classes once, then runs the checks in a fixed order and returns the first
	 * failure. Each failure looks up a settings key of field name plus suffix and falls back to
	 * the field's DefaultErrorMessage or a built generic message. Example: "{PASSWORD}" with
	 * minimum 8 and value "abc1" fails the length check and uses "PASSWORDMinChars" with "8".
	 */
	private String getError(FormRow row, String valueToMatch) {
		String errorMessage = "";
		if (row.getValidation() != null) {
			Validation validation = row.getValidation();
			String formField = row.getFormField().replace("{", "").replace("}", "");
			int lowerCount = 0;
			int upperCount = 0;
			int digitCount = 0;
			int symbolCount = 0;
			String friendlyName = formField;
			if (!TextUtils.isEmpty(row.getLabel())) {
				friendlyName = row.getLabel();
			}
			// Example "Ab1!" counts one upper, one lower, one digit and one symbol; a space also
			// counts as a symbol, while a letter that is neither upper nor lower case is counted
			// nowhere.
			char[] characters = valueToMatch.toCharArray();
			for (char c : characters) {
				if (Character.isUpperCase(c)) {
					upperCount++;
				} else if (Character.isLowerCase(c)) {
					lowerCount++;
				} else if (Character.isDigit(c)) {
					digitCount++;
				} else if (!Character.isLetterOrDigit(c)) {
					symbolCount++;
				}
			}

			// The email format check comes before every other check, so a malformed address gets
			// only the email message.
			if ("EMAIL".equals(row.getType()) && !Patterns.EMAIL_ADDRESS.matcher(valueToMatch).matches()) {
				return SettingsManager.getInstance().getString("EmailInvalid");
			}
			// Preset to the default message, but every failing branch returns its own message and
			// the end resets it to empty when all checks pass.
			errorMessage = SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
					SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
					friendlyName, ""));
			// For the character limits zero means no limit; the count limits below use null for no
			// limit and are parsed with getIntegerValueOfString.
			if (validation.getMinimumCharacters() != 0 && valueToMatch.length() < validation.getMinimumCharacters()) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MinChars");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMinimumCharacters()));

			}
			if (validation.getMaximumCharacters() != 0 && valueToMatch.length() > validation.getMaximumCharacters()) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MaxChars");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMaximumCharacters()));
			}
			if (validation.getMinLowerCase() != null && lowerCount < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLowerCase())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MinLowerCase");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMinLowerCase()));

			}
			if (validation.getMaxLowerCase() != null && lowerCount > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLowerCase())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MaxLowerCase");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMaxLowerCase()));
			}
			if (validation.getMinUpperCase() != null && upperCount < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinUpperCase())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MinUpperCase");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMinUpperCase()));
			}
			if (validation.getMaxUpperCase() != null && upperCount > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxUpperCase())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MaxUpperCase");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMaxUpperCase()));
			}
			// Letters are the upper and lower case counts added together.
			if (validation.getMinLetters() != null && upperCount + lowerCount < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinLetters())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MinLetters");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMinLetters()));
			}
			if (validation.getMaxLetters() != null && upperCount + lowerCount > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxLetters())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MaxLetters");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMaxLetters()));
			}
			if (validation.getMinNumeric() != null && digitCount < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinNumeric())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MinDigits");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMinNumeric()));
			}
			if (validation.getMaxNumeric() != null && digitCount > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxNumeric())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MaxDigits");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMaxNumeric()));
			}
			if (validation.getMinSymbol() != null && symbolCount < NNUtils.INSTANCE.getIntegerValueOfString(validation.getMinSymbol())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MinSymbols");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMinSymbol()));
			}
			if (validation.getMaxSymbol() != null && symbolCount > NNUtils.INSTANCE.getIntegerValueOfString(validation.getMaxSymbol())) {
				errorMessage = SettingsManager.getInstance().getString(formField + "MaxSymbols");
				if (TextUtils.isEmpty(errorMessage))
					return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
							SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
							friendlyName, ""));
				return constructValidationMessage(errorMessage, friendlyName, String.valueOf(validation.getMaxSymbol()));
			}
			// An optional pattern from settings keyed by field name plus "Regex"; Pattern.matches
			// requires the whole value to match, not just a part of it.
			String key = row.getFormField().replace("{", "").replace("}", "") + "Regex";
			String pattern = SettingsManager.getInstance().getString(key);
			if (!TextUtils.isEmpty(pattern)) {
				if (!Pattern.matches(pattern, valueToMatch)) {
					return constructValidationMessage(SettingsManager.getInstance().getString(row.getFormField().replace("{", "").replace("}", "") + "RegexError"), friendlyName, "");
				}
			}

			// The compare value names another formData key, and this value must equal that field's
			// stored text, as for a confirm field.
			if (!TextUtils.isEmpty(validation.getCompare())) {
				if (!getFormData().optString(validation.getCompare()).equals(valueToMatch)) {
					errorMessage = SettingsManager.getInstance().getString(formField + "ComparisonError");
					if (TextUtils.isEmpty(errorMessage))
						return SettingsManager.getInstance().getString(formField + "DefaultErrorMessage", constructValidationMessage(
								SettingsManager.getInstance().getString("DefaultFormErrorMessage"),
								friendlyName, ""));
					// {FORM_FIELD} gets the bare field name and {FORM_FIELD2} the friendly name of
					// the compared field; the first replace leaves {FORM_FIELD2} intact because
					// its text differs after FIELD.
					return errorMessage.replace("{FORM_FIELD}", formField).replace("{FORM_FIELD2}", getFriendlyNameForField(validation.getCompare()));
				}
			}
			errorMessage = "";
		}

		return errorMessage;
	}

	/**
	 * A row with no label leaves the text view as it is.
	 */
	public void addRowLabelIfRequired(FormRow row, TextView textView) {
		if (!TextUtils.isEmpty(row.getLabel())) {
			if (row.isRequired()) {
				textView.setText(addAsterisk(row.getLabel()));
			} else {
				textView.setText(row.getLabel());
			}
		}
	}

	/**
	 * An empty hint leaves any existing hint in place.
	 */
	public void setEditTextHint(EditText editText, String hint) {
		if (!TextUtils.isEmpty(hint)) {
			if (editText != null) {
				editText.setHint(hint);
			}
		}
	}

	/**
	 * Prefixes "*" and colours and bolds only that first character, e.g. "Email" becomes "*Email";
	 * a null label gives "*null" through string concatenation.
	 */
	@Override
	public SpannableString addAsterisk(String label) {
		String toConcat = "*" + label;
		SpannableString resultSpan = new SpannableString(toConcat);
		resultSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.pls_request_red)), 0, 1, 0);
		resultSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
		return resultSpan;
	}

	private void hideProgress() {
		binding.progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void submit() throws JSONException {
		// The keyboard is hidden first, so it is closed even when a branch below sends nothing.
		Utils.hideKeyboard(getActivity(), binding.formContainer);
		switch (formType) {
			case ACCOUNT_CHANGE_PASSWORD: {
				String postData = SettingsManager.getInstance().getString("ChangePasswordPostData");

				// Keys carry braces to match the field tags; when either password is empty,
				// nothing is sent and no message is shown.
				String oldPassword = formData.optString("{EXISTINGPASSWORD}");
				String newPassword = formData.optString("{NEWPASSWORD}");
				if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
					// Each value passes through Utils.jsonText before it replaces its placeholder
					// in the settings template.
					postData = postData.replace("{CURRENT_PASSWORD}", Utils.jsonText(oldPassword));
					postData = postData.replace("{NEW_PASSWORD}", Utils.jsonText(newPassword));
					ApiAccountRestClient.INSTANCE.changePassword(TAG, postData, new ApiResponseListener<Customer>() {
						@Override
						public void onResponse(Customer response) {
							// On success a toast is shown, the account screen is opened through
							// the action manager and the host activity is finished; all of it is
							// skipped if the fragment or its view is gone.
							if (isAdded()) {
								if (getView() != null) {
									Toast.makeText(getContext(), SettingsManager.getInstance().getString("PasswordUpdateSuccess"),
											Toast.LENGTH_SHORT).show();
									NNActionManager.INSTANCE.processAction(buildAction("GOTO_ACCOUNT"), getActivity());
									getActivity().finish();
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
							if (isAdded()) {
								// The error body is parsed into a CheckoutError for its message;
								// any exception while doing so falls back to the settings error
								// text.
								try {
									CheckoutError error1 = new CheckoutError(error);
									Toast.makeText(getContext(), error1.getErrorMessage(), Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									Toast.makeText(getContext(), SettingsManager.getInstance().getString("PasswordUpdateError"),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
				break;
			}
			case ACCOUNT_CHANGE_NAME: {
				String postData = SettingsManager.getInstance().getString("ChangeNamePostData");
				String title = formData.optString("{TITLE}");
				String firstName = formData.optString("{FIRSTNAME}");
				String lastName = formData.optString("{LASTNAME}");
				// All three name parts must be non-empty, otherwise nothing is sent.
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
					postData = postData.replace("{TITLE}", Utils.jsonText(title));
					postData = postData.replace("{FIRSTNAME}", Utils.jsonText(firstName));
					postData = postData.replace("{LASTNAME}", Utils.jsonText(lastName));
					ApiAccountRestClient.INSTANCE.updateCustomer(TAG, postData, new ApiResponseListener<Customer>() {
						@Override
						public void onResponse(Customer response) {
							if (isAdded()) {
								if (getView() != null) {
									Toast.makeText(getContext(), SettingsManager.getInstance().getString("DetailsUpdateSuccess"),
											Toast.LENGTH_SHORT).show();
									NNActionManager.INSTANCE.processAction(buildAction("GOTO_ACCOUNT"), getActivity());
									getActivity().finish();
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
							if (isAdded()) {
								Toast.makeText(getContext(), SettingsManager.getInstance().getString("NameUpdateError"),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				break;
			}
			case ACCOUNT_REGISTER_FORM: {
				initRegistration();
				break;
			}
			default: {

			}
		}
	}

	/**
	 * From checkout the request goes out at once; otherwise a guest token is fetched first. A
	 * missing flag counts as false.
	 */
	private void initRegistration() {
		if (getArguments().getBoolean("From_Checkout", false)) {
			registerToApi();
		} else {
			getRegisterToken();
		}
	}

	private void getRegisterToken() {
		// On success the progress dialog is left for registerToApi to handle; on failure it is
		// dismissed and a default error alert is shown.
		showProgressDialog();
		ApiCheckoutRestClient.INSTANCE.getGuestToken(new ApiResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				if (isAdded()) {
					registerToApi();
				}
			}
			@Override
			public void onError(VolleyError error) {
				if (isAdded()) {
					dismissProgressDialog();
					error.printStackTrace();
					new AlertUtil.AlertBuilder(getContext()).setMessage(DEFAULT_ERROR_MESSAGE).setPositiveButton(R.string.dialog_ok)
							.show();
				}
			}
		});
	}

	final void registerToApi() {
		String registrationData = SettingsManager.getInstance().getString("ChApiRegisterUserURLParameters");
		// A checked box inserts the sign-up string and stores formBooleanPost under {SIGNUP}, so
		// the loop below can fill that placeholder; an unchecked box removes {SIGNUP} from the
		// template.
		if (binding.registrationCheckbox.isChecked()) {
			registrationData = registrationData.replace("{SIGNUP}", string("ChApiRegisterUserSignupString"));
			try {
				formData.putOpt("{SIGNUP}", formBooleanPost);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			registrationData = registrationData.replace("{SIGNUP}", "");
		}
		// The registration date is filled before the loop. Every formData key is a placeholder
		// such as "{EMAIL}" and is replaced by its stored value, escaped as JSON text.
		registrationData = registrationData.replace("{REGISTRATION_DATE}", ApiAccountRestClient.getFormattedDate());
		for (Iterator<String> formDataIterator = formData.keys(); formDataIterator.hasNext(); ) {
			String key = formDataIterator.next();
			// formData keys with no matching placeholder change nothing, and placeholders with no
			// formData key stay in the text as they are.
			registrationData = registrationData.replace(key, Utils.jsonText(formData.optString(key)));
		}

		// The registered email is stored on PromoCodeRestClient before being passed to
		// Utils.captureEmail.
		PromoCodeRestClient.INSTANCE.setEmail(formData.optString("{EMAIL}"));
		Utils.captureEmail(PromoCodeRestClient.INSTANCE.getEmail());

		showProgressDialog();
		ApiAccountRestClient.INSTANCE.registerUser(TAG, registrationData, new ApiResponseListener<Customer>() {
			@Override
			public void onResponse(Customer response) {
				if (isAdded()) {
					// Credentials are saved from the submitted form; a checkout registration also
					// clears the basket and resets checkout state before the thank-you alert.
					Credentials.saveCredentials(formData.optString("{EMAIL}"), formData.optString("{PASSWORD}"));
					if (getArguments().getBoolean("From_Checkout", false)) {
						MCBasketManager.INSTANCE.wipeBasket();
						ApiCheckoutManager.getInstance().resetInstance();
					}
					dismissProgressDialog();
					// The alert cannot be cancelled, so leaving it goes through OK, which opens
					// the account screen and finishes the activity.
					new AlertUtil.AlertBuilder(getContext()).setMessage(THANK_YOU_MESSAGE).setPositiveButton(android.R.string.ok,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isAdded()) {
										NNActionManager.INSTANCE.processAction(buildAction("GOTO_ACCOUNT"), getActivity());
										getActivity().finish();
									}
								}
							}).setCancelable(false).show();
				}
			}

			@Override
			public void onError(VolleyError error) {
				if (isAdded()) {
					CheckoutError err = new CheckoutError(error);
					// Only a LoginAlreadyInUseException shows the API's own message; every other
					// error shows the default message.
					if ("LoginAlreadyInUseException".equals(err.getType())) {
						new AlertUtil.AlertBuilder(getContext()).setMessage(err.getApiErrorMessage()).setPositiveButton(R.string.dialog_ok)
								.show();
					} else {
						new AlertUtil.AlertBuilder(getContext()).setMessage(DEFAULT_ERROR_MESSAGE).show();
					}
					dismissProgressDialog();
				}

			}
		});
	}

	/**
	 * Uses the activity's support fragment manager and the title as the fragment tag;
	 * getActivity() must not be null here.
	 */
	private void createBottomSheet(String title, String contentId) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		TermsConditionsBottomSheet.Companion.newInstance(title, contentId)
				.show(fm, title);
	}

}
