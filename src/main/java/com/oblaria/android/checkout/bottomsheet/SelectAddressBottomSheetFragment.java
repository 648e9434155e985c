/*
 * Shows a two-option bottom sheet in one of two modes, chosen by the newInstance overload that
 * built it: delivery method versus address or store, or UK versus international billing address.
 * The factory stores the mode and one callback in fields. setupDialog reads them to label both
 * options from SettingsManager and to wire their clicks. Every click, including cancel, first
 * hides the sheet; the option clicks then report the choice through the mode's callback, either as
 * an index or as a fixed billing-type string.
 */
package com.oblaria.android.checkout.bottomsheet;

import android.app.Dialog;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.databinding.FragmentSelectAddressSheetBinding;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Bottom sheet offering two options, either a delivery method or address choice, or a billing address type choice
 */
public class SelectAddressBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Set only by the factories; a fragment built any other way leaves it null, and setupDialog
     * then treats it as the method-or-address mode.
     */
    private Type type;

    /**
     * Only one of these two callbacks is set, matching type.
     */
    SelectMethodOrAddressInterface selectMethodOrAddressChangeCallback;
    SelectBillingTypeInterface selectBillingCallback;

    public interface SelectMethodOrAddressInterface {
        void onSelectionMade(int whichOne); //0 is delivery method, 1 is address or store
    }

    public interface SelectBillingTypeInterface {
        void billingTypeSelected(String billingType);
    }

    /**
     * ADDRESS_SELECTION is the billing-type mode served by SelectBillingTypeInterface;
     * METHOD_OR_ADDRESS_SELECTION is served by SelectMethodOrAddressInterface.
     */
    public enum Type {
        METHOD_OR_ADDRESS_SELECTION,
        ADDRESS_SELECTION
    }

    /**
     * 1st usage: To choose between changing the delivery method and the address or store
     */
    public static SelectAddressBottomSheetFragment newInstance(SelectMethodOrAddressInterface callback) {
        SelectAddressBottomSheetFragment fragment = new SelectAddressBottomSheetFragment();
        fragment.selectMethodOrAddressChangeCallback = callback;
        fragment.type = Type.METHOD_OR_ADDRESS_SELECTION;
        return fragment;
    }

    /**
     * 2nd Usage: To select Address between UK & International
     */
    public static SelectAddressBottomSheetFragment newInstance(SelectBillingTypeInterface callback) {
        SelectAddressBottomSheetFragment fragment = new SelectAddressBottomSheetFragment();
        fragment.selectBillingCallback = callback;
        fragment.type = Type.ADDRESS_SELECTION;
        return fragment;
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        FragmentSelectAddressSheetBinding binding = FragmentSelectAddressSheetBinding.inflate(dialog.getLayoutInflater());
        dialog.setContentView(binding.getRoot());

        // The behavior is taken from the inflated root's parent, so it can only be read after the
        // setContentView call above.
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) binding.getRoot().getParent());
        if (type == Type.ADDRESS_SELECTION) {
            binding.selectOption1Text.setText(SettingsManager.getInstance().getString("CheckoutSelectUKBillingAddressSheetText"));
            binding.selectOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // The billing type is passed as a literal string, so receivers must compare
                    // against these exact texts.
                    selectBillingCallback.billingTypeSelected("UK Billing Address");
                }
            });

            binding.selectOption2Text.setText(SettingsManager.getInstance().getString("CheckoutSelectInternationalBillingAddressSheetText"));
            binding.selectOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    selectBillingCallback.billingTypeSelected("International Billing Address");
                }
            });
        } else {
            binding.selectOption1Text.setText(SettingsManager.getInstance().getString("CheckoutSelectDeliveryMethodAddressSheetText"));
            binding.selectOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // The null check lets the sheet work without a listener; option 1 reports 0
                    // and option 2 reports 1.
                    if (selectMethodOrAddressChangeCallback != null) {
                        selectMethodOrAddressChangeCallback.onSelectionMade(0);
                    }
                }
            });

            // The second label follows the shipping method already selected in ApiCheckoutManager:
            // store wording when it equals CFS_SHIPPING, and address wording otherwise, including
            // when no method is set.
            binding.selectOption2Text.setText(SettingsManager.getInstance().getString(ApiCheckoutIntent.CFS_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingMethodType()) ? "CheckoutSelectStoreSheetText" : "CheckoutSelectAddressSheetText"));
            binding.selectOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    if (selectMethodOrAddressChangeCallback != null) {
                        selectMethodOrAddressChangeCallback.onSelectionMade(1);
                    }
                }
            });

        }

        binding.selectAddressSheetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the sheet and calls no callback, in either mode.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }
}
