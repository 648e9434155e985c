/*
 * Custom LinearLayout that inflates the delivery method card through data binding and fills its
 * four option rows from a list of shipping options. setDeliveryOptions compares each option's
 * code, ignoring case, with the UK, CFS, BFPO and international constants. It sets up the matching
 * row and gives it a click listener that reports that option to the ShippingOptionSelection
 * callback stored on the view. The callback field is shared by every listener, so a later call to
 * setDeliveryOptions redirects clicks on earlier rows too.
 */
package com.oblaria.android.checkout.quickcheckout.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.databinding.ItemQuickCheckoutDeliveryMethodBinding;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class QCheckoutSelectDeliveryView extends LinearLayout {

    private ItemQuickCheckoutDeliveryMethodBinding binding;
    ShippingOptionSelection optionSelectedCallback;

    public QCheckoutSelectDeliveryView(Context context) {
        // Null attributes and style 0 lead to the same init as the three-argument constructor.
        this(context, null, 0);
    }

    public QCheckoutSelectDeliveryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor only the plain layout is inflated, with no binding or settings
        // lookup, so binding stays null there.
        if (!isInEditMode()) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_quick_checkout_delivery_method, this, true);
            binding.quickCheckoutDeliveryHeader.setTitle(SettingsManager.getInstance().getString("QuickCheckoutSelectDeliveryMethodTitle"));
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.item_quick_checkout_delivery_method, this, true);
        }
    }

    public void setDeliveryOptions(ArrayList<ShippingOption> deliveryOptions, ShippingOptionSelection shippingOptionSelection) {
        this.optionSelectedCallback = shippingOptionSelection;

        // An option whose code matches none of the four constants is skipped, and if two options
        // share a code, the later one overwrites that row's properties and listener.
        for (ShippingOption option : deliveryOptions) {
            if (option.getShippingOption().equalsIgnoreCase(ApiCheckoutIntent.UK_SHIPPING)) {
                binding.quickCheckoutDeliveryUk.setForCheckout();
                binding.quickCheckoutDeliveryUk.setOptionProperties(option);
                binding.quickCheckoutDeliveryUk.setOnClickListener(optionClickListener(option));
            } else if (option.getShippingOption().equalsIgnoreCase(ApiCheckoutIntent.CFS_SHIPPING)) {
                binding.quickCheckoutDeliveryCis.setForCheckout();
                binding.quickCheckoutDeliveryCis.setOptionProperties(option);
                binding.quickCheckoutDeliveryCis.setOnClickListener(optionClickListener(option));
            } else if (option.getShippingOption().equalsIgnoreCase(ApiCheckoutIntent.BFPO_SHIPPING)) {
                binding.quickCheckoutDeliveryBfpo.setForCheckout();
                binding.quickCheckoutDeliveryBfpo.setOptionProperties(option);
                binding.quickCheckoutDeliveryBfpo.setOnClickListener(optionClickListener(option));
            } else if (option.getShippingOption().equalsIgnoreCase(ApiCheckoutIntent.INTERNATIONAL_SHIPPING)) {
                binding.quickCheckoutDeliveryInternational.setForCheckout();
                binding.quickCheckoutDeliveryInternational.setOptionProperties(option);
                binding.quickCheckoutDeliveryInternational.setOnClickListener(optionClickListener(option));
            }
        }
    }

    /**
     * Each listener keeps its own option, so tapping the international row always reports the
     * option that set that row up.
     */
    private OnClickListener optionClickListener(final ShippingOption option) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, not when the listener was made, so the newest
                // callback receives the option.
                optionSelectedCallback.onOptionSelected(option);
            }
        };
    }

    /**
     * Implemented by the owner of this view to receive the shipping option the user tapped.
     */
    public interface ShippingOptionSelection {
        void onOptionSelected(ShippingOption shippingOption);
    }
}
