/*
 * Renders a summary address card whose sections are switched per checkout mode. bind fills the
 * data-bound address and, for CFS addresses, sends taps on the change-address button to a
 * GOTO_STORE action through the optional ProcessActionInterface. The set*Address methods set the
 * header title, bottom layout, method and change-address buttons and collection detail from
 * SettingsManager strings. setCFSAddress also reads the first basket shipment from
 * ApiCheckoutManager. Every public method writes through binding, which is only created outside
 * edit mode.
 */
package com.oblaria.android.reusableviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.databinding.ItemSummaryAddressBinding;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class AddressView extends RelativeLayout {

    /**
     * Created by init only when not in edit mode; in the layout editor it stays null.
     */
    ItemSummaryAddressBinding binding;
    /**
     * Only the two-argument constructor assigns this; with the other constructors it stays null,
     * and the CFS store button does nothing when tapped.
     */
    ProcessActionInterface actionInterface;

    public AddressView(Context context) {
        super(context);
        init();
    }

    public AddressView(Context context, ProcessActionInterface actionInterface) {
        super(context);
        init();
        // Assigning this after init still works, because the CFS click handler reads the field at
        // click time, not at construction.
        this.actionInterface = actionInterface;
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!this.isInEditMode()) {
            // With attachToParent true, the inflated layout becomes this view's child. The button
            // label comes from the ChangeAddressButton setting.
            binding = ItemSummaryAddressBinding.inflate(LayoutInflater.from(getContext()), this, true);
            binding.summaryAddressChangeAddressButton.setText(SettingsManager.getInstance().getString("ChangeAddressButton"));
        } else {
            // Editor preview path: inflates the same layout without a binding and without looking
            // up settings.
            LayoutInflater.from(getContext()).inflate(R.layout.item_summary_address, this, true);
        }
    }

    public void setDeliveryType(String deliveryType) {
        binding.summaryAddressDeliveryType.setText(deliveryType);
        // Null or empty text collapses the label; any other text shows it.
        binding.summaryAddressDeliveryType.setVisibility(TextUtils.isEmpty(deliveryType) ? GONE : VISIBLE);
    }

    public void setChangeAddressOnClickListener(OnClickListener listener) {
        binding.summaryAddressChangeAddressButton.setOnClickListener(listener);
        // A null listener also hides the button, unlike setUpchangeAddressButton, which always
        // shows it.
        binding.summaryAddressChangeAddressButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setBottomLayoutVisibility(int visibility) {
        binding.summaryAddressBottomLayout.setVisibility(visibility);
    }

    public void bind(final Addresses.Address address) {
        // The delivery type label gets its text directly here, but its visibility is left as it
        // was.
        binding.setAddressItem(address);
        binding.summaryAddressDeliveryType.setText(address.getAddressTypeTitle());
        // For CFS addresses this replaces any change-address listener installed by an earlier
        // set*Address call, and a later set*Address call replaces it in turn; other address types
        // leave the listener untouched.
        if (Addresses.Address.AddressType.CFS.equals(address.getAddressType())) {
            setChangeAddressOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(actionInterface != null){
                        actionInterface.processAction(MCActionManager.buildAction("GOTO_STORE", address.getStoreId()));
                    }
                }
            });
        }
    }

    public void setUkAddress(boolean showAddressAndMethod, OnClickListener addressClickListener, OnClickListener methodClickListener) {

        // When showAddressAndMethod is false, both the bottom layout and the change-method button
        // are hidden, while the header and delivery type stay visible.
        binding.summaryAddressBottomLayout.setVisibility(showAddressAndMethod ? View.VISIBLE : View.GONE);
        binding.summaryAddressChangeMethodButton.setOnClickListener(methodClickListener);
        binding.summaryAddressChangeMethodButton.setVisibility(showAddressAndMethod ? View.VISIBLE : View.GONE);
        binding.summaryAddressHeader.setVisibility(View.VISIBLE);
        binding.summaryAddressHeader.setTitle(SettingsManager.getInstance().getString("QuickCheckoutDeliveryMethodTitle"));
        binding.summaryAddressCollectionDetail.setVisibility(View.GONE);
        binding.summaryAddressDeliveryType.setVisibility(View.VISIBLE);
        setUpchangeAddressButton(addressClickListener);

        binding.summaryAddressChangeMethodButton.setText(SettingsManager.getInstance().getString("QuickCheckoutUkCFSButtonText"));
    }

    public void setCFSAddress(OnClickListener addressClickListener, OnClickListener methodClickListener) {

        binding.summaryAddressBottomLayout.setVisibility(View.VISIBLE);
        binding.summaryAddressCollectionDetail.setVisibility(View.VISIBLE);
        binding.summaryAddressChangeMethodButton.setOnClickListener(methodClickListener);
        binding.summaryAddressHeader.setVisibility(View.VISIBLE);
        binding.summaryAddressHeader.setTitle(SettingsManager.getInstance().getString("QuickCheckoutDeliveryMethodTitle"));
        // The collection text changes only when the basket has at least one shipment, and only the
        // first shipment's summary date is used; otherwise it keeps whatever it showed before.
        if (!CollectionsUtils.isEmpty(ApiCheckoutManager.getInstance().getBasketModel().getShipments())) {
            binding.summaryAddressCollectionDetail.setText(ApiCheckoutManager.getInstance().getBasketModel().getShipments().get(0).getSummaryDate());
        }

        binding.summaryAddressChangeMethodButton.setVisibility(View.VISIBLE);

        // This key differs from the one in setUkAddress, so each mode labels the method button
        // from its own setting.
        binding.summaryAddressChangeMethodButton.setText(SettingsManager.getInstance().getString("QuickCheckoutCFSUkButtonText"));
        setUpchangeAddressButton(addressClickListener);
    }

    public void setInternationalAddress(OnClickListener addressClickListener){
        // International mode hides the bottom section and leaves the delivery type label's
        // visibility unchanged.
        binding.summaryAddressBottomLayout.setVisibility(View.GONE);
        binding.summaryAddressHeader.setVisibility(View.VISIBLE);
        binding.summaryAddressHeader.setTitle(SettingsManager.getInstance().getString("QuickCheckoutDeliveryMethodTitle"));
        setUpchangeAddressButton(addressClickListener);

    }

    public void setBillingAddress(OnClickListener addressClickListener){
        binding.summaryAddressBottomLayout.setVisibility(View.GONE);
        binding.summaryAddressHeader.setVisibility(View.VISIBLE);
        binding.summaryAddressHeader.setTitle(SettingsManager.getInstance().getString("QuickCheckoutBillingAddressTitle"));
        // Billing hides the delivery type label, which setUkAddress forces visible.
        binding.summaryAddressDeliveryType.setVisibility(View.GONE);
        setUpchangeAddressButton(addressClickListener);

    }

    /**
     * Shows the change-address button even when listener is null, so the button stays visible but
     * does nothing on tap.
     */
    private void setUpchangeAddressButton(OnClickListener listener){
        binding.summaryAddressChangeAddressButton.setVisibility(View.VISIBLE);
        binding.summaryAddressChangeAddressButton.setOnClickListener(listener);

    }
}
