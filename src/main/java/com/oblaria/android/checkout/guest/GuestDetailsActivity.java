/*
 * Shows the guest checkout form. The form layout is read as JSON from the CheckoutFormGuest
 * setting and mapped to a CheckoutFormModel, whose header title goes to the screen header and
 * which is handed to a CheckoutFormFragment. When a customer is already cached in
 * ApiCheckoutManager, its guest-form JSON is passed to the fragment to prefill the fields.
 */
package com.oblaria.android.checkout.guest;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutFormFragment;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.model.CheckoutFormModel;
import com.oblaria.android.databinding.ActivityRegisterBinding;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import org.json.JSONObject;

/**
 * when user proceeds to checkout as a guest
 * <p>
 */
public class GuestDetailsActivity extends CheckoutActivity {

    private ActivityRegisterBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backToBasket = true;
        setBreadcrumb(CheckoutBreadcrumb.WELCOME);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_register,
                null, false);
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        CheckoutFormModel checkoutGuestFormModel = Mapper.object(SettingsManager.getInstance()
                .getString("CheckoutFormGuest"), CheckoutFormModel.class);
        // A setting that maps to null leaves nothing to show, so the activity closes.
        if (checkoutGuestFormModel == null) {
            finish();
        } else {
            setHeaderText(checkoutGuestFormModel.getHeaderTitle(), null);
            commitAccountFormFragment(checkoutGuestFormModel);
        }
    }

    private void commitAccountFormFragment(CheckoutFormModel checkoutGuestFormModel) {
        CheckoutFormFragment checkoutFormFragment = CheckoutFormFragment.newInstance(checkoutGuestFormModel, 0);
        if (checkoutFormFragment != null) {
            Customer cachedCustomerData = ApiCheckoutManager.getInstance().getCustomer();
            // With no cached customer the form starts empty.
            if (cachedCustomerData != null) {
                JSONObject jsonObject = cachedCustomerData.getJSONObjectForGuestForm();
                checkoutFormFragment.setFormDetailsObject(jsonObject);
            }
            // replace swaps out any fragment already in the container, such as one restored when
            // the activity is recreated, instead of stacking a second form.
            getSupportFragmentManager().beginTransaction().replace(binding.fragmentContainer.getId(), checkoutFormFragment).commit();
        }
    }

}
