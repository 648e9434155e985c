/*
 * Shows the checkout form for adding a billing or shipping address, then sends it to the checkout
 * API. onCreate reads the "header" argument to pick billing or shipping and the form type, which
 * later drives the form URL, the post-string setting keys, postcode validation and where to go
 * next. setupForm merges stored form details with the host activity's form fields and starts the
 * form. On submit, field values are substituted into JSON post-string templates from settings, and
 * leftover placeholders are stripped by getAddressJsonObject. For a signed-in customer the address
 * is also added to the account, and a successful set-address call leads to proceed.
 */
package com.oblaria.android.checkout.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutFormFragment;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.model.CheckoutFormModel;
import com.oblaria.android.checkout.model.PostcodeValidation;
import com.oblaria.android.checkout.shippingmethods.SelectShippingMethodActivity;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnforms.form.model.FormRow;
import com.cyrolor.framework.nnforms.form.model.FullRow;
import com.cyrolor.framework.nnforms.form.model.Option;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressFragment extends CheckoutFormFragment {
    static final String TAG = AddAddressFragment.class.getSimpleName();
    /**
     * These tokens are both form field names and placeholders inside the post-string templates, so
     * one string serves as the formData key and the text to replace.
     */
    private final String POSTCODE_FORM_FIELD = "{POSTCODE}";
    private final String BFPO_FORM_FIELD = "{BFPONUMBER}";
    private boolean billing;
    private String selectedFormType;
    private String url;

    /**
     * Default setting keys for the post-string templates; setUrlAndKey swaps both for the BFPO
     * variants before startNetworkCalls reads them.
     */
    private String addAddressPostStringKey = "ChApiAddAddressPostString";
    private String setAddressPostStringKey = "ChApiSetAddressPostString";

    /**
     * The mode goes under "header", which onCreate reads: 1 selects billing and any other value
     * selects shipping.
     */
    public static AddAddressFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("header", mode);
        AddAddressFragment value = new AddAddressFragment();
        value.setArguments(args);
        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity result starts as cancelled, so leaving the screen early reports a cancel;
        // only proceed sets RESULT_OK, and only for billing types.
        getActivity().setResult(Activity.RESULT_CANCELED);

        // 1 = billing address, anything else = shipping address
        if (getArguments().getInt("header") == 1) {
            // selectedFormType must be non-null from here on, because setupForm calls concat on it
            // and proceed calls equals on it.
            selectedFormType = ApiCheckoutManager.getInstance().getBillingAddressType();
            billing = true;

        } else {
            selectedFormType = ApiCheckoutManager.getInstance().getSelectedShippingMethodType();
            billing = false;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Morelytics.trackEntry(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupForm();
    }

    private void setupForm() {

        // Must run before startForm below, which loads the form from url.
        setUrlAndKey();

        JSONObject formDetails = ApiCheckoutManager.getInstance().getFormDetailsObject();

        if (formDetails == null)
            formDetails = new JSONObject();

        // Copies the stored details so the puts below leave the manager's object unchanged;
        // shallowCopy also turns every value into a string.
        formDetails = shallowCopy(formDetails);

        // The host activity must be an ApiAddressActivity. Its fields overwrite stored details
        // that have the same key.
        Map<String, String> formFields = ((ApiAddressActivity) getActivity()).getFormFields();
        if (!CollectionsUtils.isEmpty(formFields)) {
            for (String formField : formFields.keySet()) {
                try {
                    formDetails.put(formField, formFields.get(formField));
                } catch (JSONException ignored) {
                }
            }
        }
        setFormData(formDetails);
        startForm(binding.checkoutFormContainer, url);

        // The subtitle key is the form type plus a suffix, e.g. "UK Billing
        // AddressAddAddressSubtitle"; when that setting is absent, the default subtitle is used.
        String subTitle = SettingsManager.getInstance().getString(selectedFormType.concat("AddAddressSubtitle"), SettingsManager.getInstance().getString("DefaultAddAddressSubtitle"));

        CheckoutFormModel checkoutFormModel = new CheckoutFormModel(
                SettingsManager.getInstance().getString("AddAddressTitle"),
                subTitle,
                SettingsManager.getInstance().getString("AddAddressProceedButton"), null);

        binding.checkoutFormButton.setText(checkoutFormModel.getButtonTitle());

        binding.setModel(checkoutFormModel);

        ((CheckoutActivity) getActivity()).setHeaderText(checkoutFormModel.getHeaderTitle(), checkoutFormModel.getHeaderSubtitle());
    }

    /**
     * Each value is flattened with optString, so numbers and nested objects become their string
     * form (e.g. 5 becomes "5").
     */
    public JSONObject shallowCopy(JSONObject source) {
        JSONObject dest = new JSONObject();
        Iterator<String> iterator = source.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = source.optString(key);
            try {
                dest.put(key, value);
            } catch (JSONException e) {
            }
        }
        return dest;
    }

    @Override
    public void displayOptions(FormRow row) {
        // Only country options whose value is in the applicable list are kept. If none match, the
        // original options are left in place so the list never ends up empty.
        if (row.getFormField().equals("{COUNTRY}")) {
            List<String> applicableCountries = ApiCheckoutManager.getInstance().getApplicableCountryList();
            List<Option> allOptionsWithApplicable = new ArrayList<>();

            for (Option singleOption : row.getOptions()) {
                if (applicableCountries.contains(singleOption.getValue()))
                    allOptionsWithApplicable.add(singleOption);
            }
            if (!CollectionsUtils.isEmpty(allOptionsWithApplicable))
                row.setOptions(new ArrayList<>(allOptionsWithApplicable));
        }
        super.displayOptions(row);
    }


    @Override
    public String checkFieldsPassValidation() {
        // Extra messages are appended straight onto the base result with no separator, so an empty
        // result means every check passed.
        String result = super.checkFieldsPassValidation();
        for (FullRow section : getCurrentSection()) {
            for (FormRow row : section.getRows()) {
                // The BFPO regex from settings must match the whole stored value, and the check
                // only runs when the field has a value in formData.
                if (BFPO_FORM_FIELD.equals(row.getFormField()) && formData.has(row.getFormField())) {
                    Pattern bfpoPattern = Pattern.compile(NNSettings.string("BFPONUMBERRegex"));
                    if (!bfpoPattern.matcher(formData.optString(row.getFormField())).matches()) {
                        result = result.concat(NNSettings.string("BFPONUMBERRegexError"));
                    }
                } else if (POSTCODE_FORM_FIELD.equals(row.getFormField()) && formData.has(row.getFormField())) {
                    // The postcode rules only apply to the two UK form types; other types accept
                    // any postcode here.
                    if (("UK Billing Address".equals(selectedFormType) || ApiCheckoutIntent.UK_SHIPPING.equals(selectedFormType)) && !isValidPostCode(formData.optString(row.getFormField()))) {
                        result = result.concat(NNSettings.string("InvalidUKPostcode"));
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected String getError(FormRow row, String userEntry) {
        // Applies the same UK postcode rule to a single entry; every other row, and non-UK types,
        // fall back to the base error check.
        return POSTCODE_FORM_FIELD.equals(row.getFormField()) &&
                ("UK Billing Address".equals(selectedFormType) ||
                        ApiCheckoutIntent.UK_SHIPPING.equals(selectedFormType)) &&
                !isValidPostCode(userEntry) ?
                NNSettings.string("InvalidUKPostcode") :
                super.getError(row, userEntry);
    }

    /**
     * A postcode is valid when any configured regex matches it in full, ignoring case. When the
     * rules object is missing or its list is empty, every postcode counts as valid. Example: with
     * rules ["[A-Z]\d"], "a1" matches and returns true, while "a12" fails.
     */
    private boolean isValidPostCode(String postcode) {
        boolean result;
        PostcodeValidation rules = NNSettings.object("PostcodeValidationRules", PostcodeValidation.class);
        if (rules != null) {
            List<String> postcodeRegex = rules.getRules();
            if (!CollectionsUtils.isEmpty(postcodeRegex)) {
                result = false;
                for (String regex : postcodeRegex) {
                    Pattern postcodeMatcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    if (postcodeMatcher.matcher(postcode).matches()) {
                        result = true;
                        break;
                    }
                }
            } else {
                result = true;
            }
        } else {
            CrashlyticsTrail.logError("Failed to map postcode validation rules. Assuming postcode is valid.");
            result = true;
        }
        return result;
    }

    @Override
    public void submit() throws JSONException {
        Utils.hideKeyboard(getActivity(), binding.checkoutFormContainer);
        // A form that has manual sections must be in manual mode before submitting; otherwise only
        // a toast is shown and no request is made.
        if (!CollectionsUtils.isEmpty(form.getManualSections()) && !isManual())
            Toast.makeText(getActivity(), SettingsManager.getInstance().getString("AddAddressError"), Toast.LENGTH_SHORT).show();
        else
            startNetworkCalls();
    }

    private void startNetworkCalls() {
        // Without a form nothing happens, not even the progress dialog.
        if (getForm() != null) {
            showProgressDialog();

            String addAddressPostString = SettingsManager.getInstance().getString(addAddressPostStringKey);
            String setAddressPostString = SettingsManager.getInstance().getString(setAddressPostStringKey);

            // Substitute the form field placeholders in the post string templates
            for (FullRow row : getCurrentSection()) {
                for (FormRow r : row.getRows()) {
                    if (r.getType().equals("OPTIONS")) {
                        String s = formData.optString(r.getFormField());
                        addAddressPostString = addAddressPostString.replace(r.getFormField(), s);
                        setAddressPostString = setAddressPostString.replace(r.getFormField(), s);
                    } else if (!TextUtils.isEmpty(formData.optString(r.getFormField()))) {
                        addAddressPostString = addAddressPostString.replace(r.getFormField(), formData.optString(r.getFormField()));
                        setAddressPostString = setAddressPostString.replace(r.getFormField(), formData.optString(r.getFormField()));
                    }
                }
            }

            // UK form types fix the country to Locale.UK's code "GB", whatever the form holds.
            if (ApiCheckoutIntent.UK_SHIPPING.equals(selectedFormType) || "UK Billing Address".equals(selectedFormType) ) {
                addAddressPostString = addAddressPostString.replace("{COUNTRY}", Locale.UK.getCountry());
                setAddressPostString = setAddressPostString.replace("{COUNTRY}", Locale.UK.getCountry());
            }

            // Only signed-in customers get the address saved to their account. The call is sent
            // alongside the set-address call below, and its result never blocks proceeding. BFPO
            // shipping passes true as the first argument.
            if (!ApiCheckoutManager.getInstance().isGuest()) {
                boolean shouldRegisterAsDelivery = ApiCheckoutIntent.BFPO_SHIPPING.equals(selectedFormType);
                ApiCheckoutRestClient.INSTANCE.addAddress(shouldRegisterAsDelivery, getAddressJsonObject(addAddressPostString), new ApiResponseListener<Address>() {
                    @Override
                    public void onResponse(Address response) {
                        // Nothing to do on success
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                    }
                });
            }

            // Billing uses the set-billing call; on error the dialog is dismissed and a toast
            // shown, so the user can submit again.
            if (billing) {
                ApiCheckoutRestClient.INSTANCE.setBillingAddress(getAddressJsonObject(setAddressPostString), new ApiResponseListener<BasketModel>() {
                    @Override
                    public void onResponse(BasketModel model) {
                        proceed();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e(TAG, "set billing failed", error);
                        Toast.makeText(getActivity(), SettingsManager.getInstance().getString("DefaultErrorMessage"), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                });
            } else {
                // For shipping types other than BFPO, the address mapped from the JSON is stored
                // on the manager before the request goes out.
                if (!ApiCheckoutIntent.BFPO_SHIPPING.equals(selectedFormType))
                    ApiCheckoutManager.getInstance().setNewAddress(Mapper.object(getAddressJsonObject(setAddressPostString).toString(), Address.class));
                // The boolean argument is true for every shipping type except BFPO.
                ApiCheckoutRestClient.INSTANCE.setShippingAddress(getAddressJsonObject(setAddressPostString), !ApiCheckoutIntent.BFPO_SHIPPING.equals(selectedFormType), new ApiResponseListener<BasketModel>() {
                    @Override
                    public void onResponse(BasketModel model) {
                        proceed();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e(TAG, "set shipping failed", error);
                        Toast.makeText(getActivity(), SettingsManager.getInstance().getString("DefaultErrorMessage"), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                });

            }
        }
    }

    // Parses the post string and drops every key whose value is still an unfilled placeholder
    public JSONObject getAddressJsonObject(String addressString) {
        // If the string is not valid JSON, the exception is logged and null is returned.
        JSONObject result = null;
        try {
            result = new JSONObject(addressString);
            // A value is dropped only when PlaceholderRegex matches all of it; removing through
            // the key iterator avoids changing the object while walking it.
            Pattern addressMatcher = Pattern.compile(SettingsManager.getInstance().getString("PlaceholderRegex"));
            Iterator<String> keys = result.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (addressMatcher.matcher(result.getString(key)).matches())
                    keys.remove();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the name fields into the shared customer; missing fields become empty strings through
     * optString.
     */
    private void findDataFromForm() {
        Customer customer = ApiCheckoutManager.getInstance().getCustomer();
        customer.setLastName(getFormData().optString("{LASTNAME}"));
        customer.setTitle(getFormData().optString("{TITLE}"));
        customer.setFirstName(getFormData().optString("{FIRSTNAME}"));
    }

    @Override
    public int getIcon() {
        // drawable resource id
        return R.drawable.icn_add_address;
    }

    /**
     * Only the BFPO branch changes the post-string keys. The final branch serves UK shipping and
     * also any unrecognised type.
     */
    private void setUrlAndKey() {
        if (ApiCheckoutIntent.BFPO_SHIPPING.equals(selectedFormType)) {
            url = SettingsManager.getInstance().getUrl("Form_AddBFPOAddress");
            setAddressPostStringKey = "ChApiSetBfpoAddressPostString";
            addAddressPostStringKey = "ChApiAddBfpoAddressPostString";
        } else if ("International Billing Address".equals(selectedFormType)) {
            url = SettingsManager.getInstance().getUrl("Form_AddIntBillAddress");
        } else if (ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equals(selectedFormType)) {
            url = SettingsManager.getInstance().getUrl("Form_AddInternationalAddress");
        } else if ("UK Billing Address".equals(selectedFormType)) {
            url = SettingsManager.getInstance().getUrl("Form_AddUKBillAddress");
        } else {
            url = SettingsManager.getInstance().getUrl("Form_AddUKAddress");
        }
    }

    /**
     * The isAdded guard skips all work when a response arrives after the fragment has detached.
     * Shipping types open shipping-method selection without finishing the activity; billing types
     * return RESULT_OK and finish; any other type only dismisses the dialog and copies the names.
     */
    final void proceed() {
        if (isAdded()) {
            dismissProgressDialog();
            findDataFromForm();

            if (selectedFormType.equals(ApiCheckoutIntent.BFPO_SHIPPING) || selectedFormType.equals(ApiCheckoutIntent.INTERNATIONAL_SHIPPING) || selectedFormType.equals(ApiCheckoutIntent.UK_SHIPPING)) {
                startActivity(new Intent(getActivity(), SelectShippingMethodActivity.class));
            } else if (selectedFormType.equals("International Billing Address") || selectedFormType.equals("UK Billing Address")) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
