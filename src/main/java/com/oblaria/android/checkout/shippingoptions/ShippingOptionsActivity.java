/*
 * Shows the checkout delivery-option screen, sends the user's chosen option to the checkout REST
 * client and then routes to collect-from-store, the address lookup sheet or the address screen.
 * onCreate either submits an option passed in by intent at once, or fetches the applicable options
 * and builds the list plus the international and BFPO rows. Taps from the adapter (onItemClicked)
 * and from those rows all go through setShippingOption, which posts the choice, stores it in the
 * ApiCheckoutManager singleton and branches on the option and on guest status. The option list,
 * the selection and the guest flag live in that singleton, while per-option texts come from a JSON
 * setting.
 */
package com.oblaria.android.checkout.shippingoptions;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutActivity.CheckoutBreadcrumb;
import com.oblaria.android.checkout.address.ApiAddressActivity;
import com.oblaria.android.checkout.address.add.AddAddressLookupBottomSheetFragment;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.ShippingOption.ShippingOptionPost;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.collectfromstore.CfsActivity;
import com.oblaria.android.checkout.model.AddressSearchResponseFields;
import com.oblaria.android.checkout.model.OldShippingData;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.databinding.ActivityDeliveryOptionsBinding;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout step for picking a delivery type; receives adapter taps through
 * ShippingAdapter.ItemClicked.
 */
public class ShippingOptionsActivity extends CheckoutActivity implements ShippingAdapter.ItemClicked {

    /**
     * Passed as the request tag to the REST client calls that take one.
     */
    static final String TAG = ShippingOptionsActivity.class.getSimpleName();
    /**
     * Read from settings once, when the class is loaded, and reused for every request failure
     * toast.
     */
    public static final String GENERIC_ERROR_MESSAGE = SettingsManager.getInstance().getString("ChApiGenericError");
    ActivityDeliveryOptionsBinding binding;
    /**
     * True only when the option arrived through the intent extra; after opening collect-from-store
     * the activity then finishes instead of staying on the stack.
     */
    boolean isFromQCheckout;
    /**
     * Non-null only when a shipping method was already selected as the screen opened;
     * onBackPressed uses it to decide whether to send a reset request.
     */
    private OldShippingData oldShippingData;
    private ShippingOption selectedShippingOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When hasBeenReset returns true none of the setup runs, so no layout is set and binding
        // stays null.
        if (!ApiCheckoutManager.hasBeenReset(this)) {
            if (ApiCheckoutManager.getInstance().getSelectedShippingMethod() != null) {
                oldShippingData = new OldShippingData();
            }

            // The "SelectedOptionIntent" extra must hold a ShippingOption; any other type fails
            // the cast with a ClassCastException.
            if (getIntent() != null && getIntent().getExtras() != null)
                selectedShippingOption = (ShippingOption) getIntent().getExtras().get("SelectedOptionIntent");

            binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_delivery_options, null, false);
            setContentView(binding.getRoot());

            setBreadcrumb(CheckoutBreadcrumb.DELIVERY);

            setHeaderText(SettingsManager.getInstance().getString("CheckoutDeliveryOptionsTitleString"), null);

            // Each branch below dismisses this progress indicator on its completion paths.
            showProgress();

            // A preselected option is submitted straight away; the option list is never fetched,
            // so the recycler stays without an adapter.
            if (selectedShippingOption != null) {
                setShippingOption(selectedShippingOption);
                isFromQCheckout = true;
            } else {
                ApiCheckoutRestClient.INSTANCE.getApplicableShippingOptions(TAG, new ApiResponseListener<BasketModel>() {
                    @Override
                    public void onResponse(BasketModel response) {
                        // The isFinishing check keeps the callback from touching views once the
                        // activity is closing.
                        if (!isFinishing()) {
                            dismissProgressDialog();

                            // The response body is not read here; setAdditionalShippingOptions
                            // takes the option list from ApiCheckoutManager instead.
                            binding.deliveryOptionsRecycler.setLayoutManager(new LinearLayoutManager(ShippingOptionsActivity.this, LinearLayoutManager.VERTICAL, false));
                            ShippingAdapter shippingAdapter = new ShippingAdapter(ShippingOptionsActivity.this, true);
                            binding.deliveryOptionsRecycler.setAdapter(shippingAdapter);

                            setAdditionalShippingOptions();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (!isFinishing()) {
                            Toast.makeText(ShippingOptionsActivity.this, GENERIC_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Guests, and sessions with no earlier shipping method, take the normal back navigation
        // with no request.
        if (ApiCheckoutManager.getInstance().isGuest() || oldShippingData == null) {
            super.onBackPressed();
            return;
        }

        // Restore the previously chosen shipping data before returning to the quick checkout
        showProgress();
        // On success quick checkout is started, but this activity is not finished here.
        ApiCheckoutRestClient.INSTANCE.resetShipping(oldShippingData, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                dismissProgressDialog();
                startActivity(QCheckoutActivity.createIntent(ShippingOptionsActivity.this));
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();

                final AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(ShippingOptionsActivity.this);

                // If the reset fails, the user is told and, after pressing OK, sent to the bag
                // through the "GOTO_BAG" action.
                builder.setMessage(SettingsManager.getInstance().getString("ChReturnFromShippingOptionsError"))
                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismissDialog();
                                NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_BAG"), ShippingOptionsActivity.this);
                            }
                        }).show();
            }
        });
    }

    /**
     * Parses the "CheckoutDeliveryOptionValues" setting as a map from option name to text keys
     * such as "title", "inactiveAlertTitle" and "inactiveAlertMessage". A parse failure is printed
     * and an empty map returned, so later lookups get null. Each call parses the setting again.
     */
    public Map<String, Map<String, String>> getDeliveryOptionValues() {
        Map<String, Map<String, String>> deliveryValuesMap = new HashMap<>();
        Map<String, Map<String, String>> responseObj;
        try {
            responseObj = new ObjectMapper().readValue(SettingsManager.getInstance().getString("CheckoutDeliveryOptionValues"), new TypeReference<Map<String, Map<String, String>>>() {
            });
            deliveryValuesMap = responseObj;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deliveryValuesMap;
    }

    /**
     * Makes the extra-options block visible, then fills the international and BFPO rows from the
     * stored option list; names are matched ignoring case and all other options are skipped here.
     */
    final void setAdditionalShippingOptions() {
        binding.deliveryExtraOptionsLayout.setVisibility(View.VISIBLE);

        List<ShippingOption> shippingOptions = ApiCheckoutManager.getInstance().getShippingOptions();
        for (final ShippingOption s : shippingOptions) {
            if (ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equalsIgnoreCase(s.getShippingOption())) {
                binding.deliveryInternationalText.setText(getDeliveryOptionValues().get(s.getShippingOption()).get("title"));
                // Enabled: a tap submits the option. Disabled: the text is dimmed to 0.4 alpha,
                // and only when an inactive message is configured does the row get a down arrow
                // and a tap that shows the alert; otherwise the arrow image is cleared with
                // resource 0 and no listener is set.
                if (s.isShippingOptionEnable()) {
                    binding.deliveryInternationalLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setShippingOption(s);
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(getDeliveryOptionValues().get(s.getShippingOption()).get("inactiveAlertMessage"))) {
                        binding.deliveryInternationalArrow.setImageResource(R.drawable.ic_arrow_down);
                        binding.deliveryInternationalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showInactiveAlert(s.getShippingOption());
                            }
                        });
                    } else {
                        binding.deliveryInternationalArrow.setImageResource(0);
                    }
                    binding.deliveryInternationalText.setAlpha(0.4F);
                }

            } else if (ApiCheckoutIntent.BFPO_SHIPPING.equalsIgnoreCase(s.getShippingOption())) {
                binding.deliveryBfpoText.setText(getDeliveryOptionValues().get(s.getShippingOption()).get("title"));
                // Same enabled/disabled handling as the international row, applied to the BFPO
                // views.
                if (s.isShippingOptionEnable()) {
                    binding.deliveryBfpoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setShippingOption(s);
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(getDeliveryOptionValues().get(s.getShippingOption()).get("inactiveAlertMessage"))) {
                        binding.deliveryBfpoArrow.setImageResource(R.drawable.ic_arrow_down);
                        binding.deliveryBfpoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showInactiveAlert(s.getShippingOption());
                            }
                        });
                    } else {
                        binding.deliveryBfpoArrow.setImageResource(0);
                    }
                    binding.deliveryBfpoText.setAlpha(0.4F);
                }
            }
        }
    }

    /**
     * Title may be null; the alert is shown only when the message is non-empty, so a blank message
     * means nothing appears.
     */
    final void showInactiveAlert(String option) {
        String inactiveTitle = getDeliveryOptionValues().get(option).get("inactiveAlertTitle");
        String inactiveMessage = getDeliveryOptionValues().get(option).get("inactiveAlertMessage");
        if (!TextUtils.isEmpty(inactiveMessage)) {
            new AlertUtil.AlertBuilder(ShippingOptionsActivity.this).setTitle(inactiveTitle).setMessage(inactiveMessage).show();
        }
    }

    /**
     * type is the option name reported by the adapter. A disabled option with no configured
     * inactive message gives no feedback at all; an unknown name shows the generic error toast.
     */
    @Override
    public void onItemClicked(String type) {
        ShippingOption shippingOption = findSelectedOption(type);

        if (shippingOption != null) {
            if (shippingOption.isShippingOptionEnable()) {
                setShippingOption(shippingOption);
            } else if (!TextUtils.isEmpty(getDeliveryOptionValues().get(shippingOption.getShippingOption()).get("inactiveAlertMessage"))) {
                showInactiveAlert(shippingOption.getShippingOption());
            }
        } else {
            Toast.makeText(this, GENERIC_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first option whose name matches ignoring case, or null when none does; response
     * must be non-null.
     */
    private ShippingOption findSelectedOption(String response) {
        List<ShippingOption> shippingOptions = ApiCheckoutManager.getInstance().getShippingOptions();
        for (ShippingOption shippingOption : shippingOptions) {
            if (response.equalsIgnoreCase(shippingOption.getShippingOption())) {
                return shippingOption;
            }
        }
        return null;
    }

    /**
     * Analytics records the tapped type before the request is sent, so it is logged even if the
     * request fails.
     */
    public void setShippingOption(final ShippingOption selectedOption) {
        Morelytics.trackEntry(getClass().getSimpleName(), "deliveryType", selectedOption.getShippingOption());
        showProgress();

        ShippingOptionPost shippingOptionSet = new ShippingOptionPost(selectedOption);
        ApiCheckoutRestClient.INSTANCE.setSelectedShippingOption(TAG, shippingOptionSet, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                if (!isFinishing()) {
                    // The country list is replaced only when the response has a non-empty one;
                    // otherwise the earlier list is kept.
                    if (!CollectionsUtils.isEmpty(response.getOcapiCustomResponse().getApplicableCountryList())) {
                        ApiCheckoutManager.getInstance().setApplicableCountryList(response.getOcapiCustomResponse().getApplicableCountryList());
                    }

                    // Checked before the new option is stored, so saved form details are cleared
                    // only when switching from an earlier selection, not on the first pick.
                    if (ApiCheckoutManager.getInstance().getSelectedShippingOption() != null) {
                        ApiCheckoutManager.getInstance().setFormDetailsObject(null);
                    }

                    ApiCheckoutManager.getInstance().setSelectedShippingOption(selectedOption);
                    // Both the option object and its name are stored; later steps such as
                    // getFilteringKey read the stored option back from the manager.
                    ApiCheckoutManager.getInstance().setSelectedShippingMethodType(selectedOption.getShippingOption());

                    // Case-sensitive comparison here, unlike the case-insensitive matching used
                    // for the rows and for findSelectedOption.
                    if (ApiCheckoutIntent.CFS_SHIPPING.equals(selectedOption.getShippingOption())) {
                        Intent cfsIntent = new Intent(ShippingOptionsActivity.this, CfsActivity.class);
                        startActivity(cfsIntent);
                        if (isFromQCheckout) {
                            finish();
                        }
                        dismissProgressDialog();
                    } else {
                        // The progress indicator stays up and is dismissed inside
                        // checkingGuestOrAddressCount on each of its paths.
                        checkingGuestOrAddressCount();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(ShippingOptionsActivity.this, GENERIC_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Maps the stored selected option to an address filter: UK, international and BFPO map to
     * their own keys, and anything else, such as collect-from-store, falls back to the UK key.
     * Needs a selected option already stored, as setShippingOption does before calling here.
     */
    private String getFilteringKey() {
        if (ApiCheckoutIntent.UK_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
            return Addresses.Address.UK_ADDRESS;
        } else if (ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
            return Addresses.Address.INTERNATIONAL_ADDRESS;
        } else if (ApiCheckoutIntent.BFPO_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
            return Addresses.Address.BFPO_ADDRESS;
        } else {
            return Addresses.Address.UK_ADDRESS;
        }
    }

    /**
     * Three paths: a guest choosing UK delivery gets the address lookup sheet, any other guest
     * goes straight to the address screen, and a signed-in user's addresses are fetched with the
     * filter for the chosen option first.
     */
    final void checkingGuestOrAddressCount() {
        if (ApiCheckoutManager.getInstance().isGuest() && ApiCheckoutIntent.UK_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
            dismissProgressDialog();
            showNewAddressBottomSheet();
        } else if (ApiCheckoutManager.getInstance().isGuest()) {
            dismissProgressDialog();
            startActivity(new Intent(this, ApiAddressActivity.class));
        } else {
            // The response is not read here, and the error path also opens the address screen, so
            // a failed fetch never blocks the user from moving on.
            ApiCheckoutRestClient.INSTANCE.getAddresses(getFilteringKey(), true, null, new ApiResponseListener<Addresses>() {
                @Override
                public void onResponse(Addresses response) {
                    if (!isFinishing()) {
                        dismissProgressDialog();
                        startActivity(new Intent(ShippingOptionsActivity.this, ApiAddressActivity.class));
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (!isFinishing()) {
                        dismissProgressDialog();
                        error.printStackTrace();
                        startActivity(new Intent(ShippingOptionsActivity.this, ApiAddressActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Opens the lookup sheet in DELIVERY mode; when it closes with form data, the address screen
     * is started with AddressType 0 and the data under "FormFields".
     */
    private void showNewAddressBottomSheet() {
        dismissProgressDialog();
        AddAddressLookupBottomSheetFragment addressBottomSheetFragment = AddAddressLookupBottomSheetFragment.createForMode(AddAddressLookupBottomSheetFragment.AddAddressLookupMode.DELIVERY, new AddAddressLookupBottomSheetFragment.AddAddressLookupInterface() {
            @Override
            public void closingBottomSheetWithFormData(AddressSearchResponseFields formDataObject) {
                Intent intent = new Intent(ShippingOptionsActivity.this, ApiAddressActivity.class);
                intent.putExtra("AddressType", 0);
                intent.putExtra("FormFields", formDataObject);
                startActivity(intent);
            }
        });
        addressBottomSheetFragment.show(getSupportFragmentManager(), addressBottomSheetFragment.getTag());
    }
}
