/*
 * Runs the checkout address step for either the delivery address (type 0) or the billing address
 * (type 1), choosing the first fragment from the saved state, whether the user is a guest, and
 * whether a shipping option came in the intent. An option from the intent is posted first, and the
 * saved addresses are shown only once the server accepts it. A finished address comes back through
 * addAddress, is posted as a shipping or billing address, and then proceed opens the next screen.
 * Shared checkout state lives in the ApiCheckoutManager singleton, and oldShippingData decides
 * whether Back must restore the earlier shipping choice.
 */
package com.oblaria.android.checkout.address;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutActivity.CheckoutBreadcrumb;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.model.AddressSearchResponse;
import com.oblaria.android.checkout.model.OldShippingData;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.checkout.shippingmethods.SelectShippingMethodActivity;
import com.oblaria.android.checkout.shippingoptions.ShippingOptionsActivity;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.Map;

public class ApiAddressActivity extends CheckoutActivity {

    /**
     * Used both as the log tag and as the tag sent with the shipping-option request.
     */
    static final String TAG = ApiAddressActivity.class.getSimpleName();

    // 0 = delivery address, 1 = billing address
    private int addressesType = 0;
    private Map<String, String> formFields = null;
    private ArrayList<AddressSearchResponse> searchResults = null;
    /**
     * Set only when a shipping option arrives in the intent while a shipping method is already
     * selected; a non-null value makes Back call resetShipping instead of simply closing.
     */
    private OldShippingData oldShippingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the checkout manager reports a reset, the activity gets no layout and no fragment.
        if (!ApiCheckoutManager.hasBeenReset(this)) {
            setContentView(R.layout.activity_select_api_address);

            Intent i = getIntent();
            if(i != null) {
                // A missing intent or extra leaves the type at 0, the delivery address.
                addressesType = i.getIntExtra("AddressType", 0);
                if (i.hasExtra("FormFields")) {
                    formFields = (Map<String, String>) i.getSerializableExtra("FormFields");
                }
            }

            // Any value other than 0 gets the payment breadcrumb, so billing (1) maps to PAYMENT.
            setBreadcrumb(addressesType == 0 ?  CheckoutBreadcrumb.DELIVERY :  CheckoutBreadcrumb.PAYMENT);
            if (savedInstanceState != null) {
                // The fragment manager restores the fragment already shown.
            } else if(ApiCheckoutManager.getInstance().isGuest()) {
                // Guests go straight to the new-address form for either address type, since they
                // have no saved list to pick from.
                getSupportFragmentManager().beginTransaction().add(R.id.lPanelContainer, AddAddressFragment.newInstance(addressesType)).commit();
            }else {
                // With an option in the intent, the saved addresses appear only after
                // setShippingOption has posted it.
                if(getIntent().hasExtra("SelectedOptionIntent")){
                    if (ApiCheckoutManager.getInstance().getSelectedShippingMethod() != null) {
                        // Created before the new option is posted; onBackPressed checks for this
                        // object.
                        oldShippingData = new OldShippingData();
                    }
                    setShippingOption((ShippingOption) getIntent().getSerializableExtra("SelectedOptionIntent"));
                }else{
                    showSelectAddressFragment();
                }

            }
        }
    }

    /**
     * Posts the chosen option to the basket, and only after the server accepts it stores the
     * option in the checkout manager and shows the saved addresses; a failure shows a short toast
     * and closes the activity.
     */
    public void setShippingOption(final ShippingOption shippingOption){

        Morelytics.trackEntry(getClass().getSimpleName(), "deliveryType",shippingOption.getShippingOption());
        showProgress();

        ShippingOption.ShippingOptionPost shippingPost = new ShippingOption.ShippingOptionPost(shippingOption);
        ApiCheckoutRestClient.INSTANCE.setSelectedShippingOption(TAG, shippingPost, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                // The reply can arrive after the user has left, so a finishing activity is not
                // touched.
                if(!ApiAddressActivity.this.isFinishing()) {
                    // An empty country list keeps whatever list the manager already holds.
                    if (!CollectionsUtils.isEmpty(response.getOcapiCustomResponse().getApplicableCountryList())) {
                        ApiCheckoutManager.getInstance().setApplicableCountryList(response.getOcapiCustomResponse().getApplicableCountryList());
                    }

                    if (ApiCheckoutManager.getInstance().getSelectedShippingOption() != null) {
                        // clear the cached form details when an option had already been selected
                        ApiCheckoutManager.getInstance().setFormDetailsObject(null);
                    }
                    // Stored only after the check above, because storing first would make that
                    // check always find an option and always clear the form details.
                    ApiCheckoutManager.getInstance().setSelectedShippingOption(shippingOption);
                    ApiCheckoutManager.getInstance().setSelectedShippingMethodType(shippingOption.getShippingOption());
                    showSelectAddressFragment();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if(!ApiAddressActivity.this.isFinishing()) {
                    Toast.makeText(ApiAddressActivity.this, ShippingOptionsActivity.GENERIC_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.checkout_address, menu);
        super.onCreateOptionsMenu(menu);
        this.onResumeFragments();
        // Returning true keeps the inflated menu shown.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Restore the previous shipping data before returning to quick checkout
        if (!ApiCheckoutManager.getInstance().isGuest() && oldShippingData != null) {
            showProgress();
            ApiCheckoutRestClient.INSTANCE.resetShipping(oldShippingData, new ApiResponseListener<BasketModel>() {
                @Override
                public void onResponse(BasketModel response) {
                    //Send user to QuickCheckout
                    startActivity(QCheckoutActivity.createIntent(ApiAddressActivity.this));
                }

                @Override
                public void onError(VolleyError error) {
                    // On failure, dismissing the alert sends a GOTO_BAG action, which takes the
                    // user to the bag instead of leaving them here.
                    dismissProgressDialog();
                    final AlertBuilder builder = new AlertBuilder(ApiAddressActivity.this);
                    builder.setMessage(SettingsManager.getInstance().getString("ChReturnFromShippingOptionsError"))
                            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismissDialog();
                                    NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_BAG"), ApiAddressActivity.this);
                                }
                            }).show();
                }
            });
        } else {
            // Guests, and sessions with no earlier shipping method, go back normally.
            super.onBackPressed();
        }
    }

    /**
     * Next step once an address is saved. Delivery (0) leads to choosing a shipping method.
     * Billing (1) clears the PayPal-order flag, then opens quick checkout for a signed-in user or
     * returns RESULT_OK to the caller for a guest. Both types finish this activity, and any other
     * type does nothing.
     */
    public void proceed(){
        if (addressesType == 0) {
            startActivity(new Intent(this, SelectShippingMethodActivity.class));
            finish();
        } else if (addressesType == 1){
            ApiCheckoutManager.getInstance().setPaypalOrder(false);
            if(!ApiCheckoutManager.getInstance().isGuest()) {
                startActivity(new Intent(this, QCheckoutActivity.class));
                finish();
            }else{
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * With pop true, the top back-stack entry is removed at once and the form replaces the panel
     * without a new entry, so Back does not return to the popped screen. With pop false, the form
     * is pushed, so Back returns to the previous fragment.
     */
    public void showAddAddressFragment(boolean pop){
        if(pop) {
            getSupportFragmentManager().popBackStackImmediate();
            getSupportFragmentManager().beginTransaction().replace(R.id.lPanelContainer, AddAddressFragment.newInstance(addressesType)).commit();
        }else {
            getSupportFragmentManager().beginTransaction().replace(R.id.lPanelContainer, AddAddressFragment.newInstance(addressesType)).addToBackStack(null).commit();
        }
    }

    public void showSelectAddressFragment(){
        // Also called from the network callback, when the state may already be saved;
        // commitAllowingStateLoss avoids the exception commit would throw then. It adds on top of
        // whatever the panel already holds rather than replacing it.
        getSupportFragmentManager().beginTransaction().add(R.id.lPanelContainer, SelectApiAddressFragment.newInstance(addressesType)).commitAllowingStateLoss();
    }

    protected void setSearchResults(ArrayList<AddressSearchResponse> searchResults){
        this.searchResults = searchResults;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ApiAddressActivity setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
        return this;
    }

    /**
     * Routes a finished address to the delivery or billing request by addressesType; any other
     * value posts nothing.
     */
    public void addAddress(Addresses.Address address){
            if(addressesType==0) {
                setShippingAddress(address);
            }else if(addressesType==1){
                setBillingAddress(address);
            }
    }

    public void setShippingAddress(Addresses.Address address){
        showProgress();
        // The dialog cannot be cancelled while the request runs, so the user cannot act before
        // proceed runs or the error appears.
        setCanCancelProgressDialog(false);
        // For BFPO shipping, the postal code is copied into the city field before posting. The
        // flag passed with the request is false only in this BFPO case.
        if (ApiCheckoutIntent.BFPO_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingMethodType())){
            address.setCity(address.getPostalCode());
        }
        Addresses.AddressToPost addressToPost = new Addresses.AddressToPost(address);
        ApiCheckoutRestClient.INSTANCE.setShippingAddress(addressToPost, !ApiCheckoutIntent.BFPO_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingMethodType()), new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                // Success moves on through proceed, which finishes this activity for both address
                // types.
                proceed();
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "Error setting delivery address");
                // Only the settings key is passed; the text itself comes from displayErrorMessage.
                displayErrorMessage("AddShippingAddressFailed");
            }
        });
    }

    /**
     * Same flow as setShippingAddress but without the BFPO adjustment: it posts the billing
     * address and proceeds on success.
     */
    private void setBillingAddress(Addresses.Address address){
        showProgress();
        setCanCancelProgressDialog(false);
        Addresses.AddressToPost addressToPost = new Addresses.AddressToPost(address);
        ApiCheckoutRestClient.INSTANCE.setBillingAddress(addressToPost, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                proceed();
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "Error setting billing address");
                displayErrorMessage("AddBillingAddressFailed");
            }
        });
    }

    @Override
    public void showProgress() {
        showProgress(true);
    }
}
