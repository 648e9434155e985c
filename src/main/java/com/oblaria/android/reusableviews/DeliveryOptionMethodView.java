/*
 * Draws one delivery choice cell for either a shipping option or a shipping method.
 * setOptionProperties and setMethodProperties look up display values in JSON maps from
 * SettingsManager, keyed by option code or method id, and fall back to the API object's own texts.
 * They store the results in fields, then call setDeliveryCell followed by activateCell or
 * deActivateCell. Deactivation dims the cell and replaces the root click listener with one that
 * shows a settings-driven alert; activation restores the root's earlier clickability.
 * setForCheckout should run before the properties are set, so that setDeliveryCell sees
 * isForCheckout.
 */
package com.oblaria.android.reusableviews;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblaria.android.R;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.databinding.ViewDeliveryOptionMethodBinding;
import com.oblaria.android.reusableviews.model.ShippingMethodModel;
import com.oblaria.android.reusableviews.model.ShippingOptionModel;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class DeliveryOptionMethodView extends LinearLayout {

    private ViewDeliveryOptionMethodBinding binding;

    /**
     * Drawable resource id; 0 means no icon and decides the icon's visibility in setDeliveryCell.
     */
    private int image;
    private String title;
    private String message;
    /**
     * Only setMethodProperties assigns this, so an option cell shows whatever price an earlier
     * method call left, or none.
     */
    private String price;

    private boolean isActivated;
    private boolean isForCheckout;
    /**
     * True while the inactive-alert listener is installed on the root; it keeps rootWasClickable
     * from being overwritten.
     */
    private boolean inactiveListenerSet;
    private boolean rootWasClickable;
    /**
     * Null until setOptionProperties runs. A cell set only through setMethodProperties therefore
     * gets no option-specific message hiding and no inactive alert.
     */
    private ShippingOption option;

    public DeliveryOptionMethodView(Context context) {
        this(context, null);
    }


    public DeliveryOptionMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliveryOptionMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        if (!isInEditMode()) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_delivery_option_method, this, true);

        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_delivery_option_method, this, true);
        }
    }

    public void setOptionProperties(ShippingOption option) {
        this.option = option;
        // Also decides which subtitle is used: the active one when enabled, the inactive one
        // otherwise.
        boolean enabled = option.isShippingOptionEnable();

        Map<String, ShippingOptionModel> deliveryOptionModel = getDeliveryOptionValues();

        if (deliveryOptionModel != null && deliveryOptionModel.get(option.getShippingOption()) != null) {

            // The map entry is passed through Mapper.string and then Mapper.object to obtain a
            // ShippingOptionModel.
            ShippingOptionModel model = Mapper.object(Mapper.string(deliveryOptionModel.get(option.getShippingOption())), ShippingOptionModel.class);

            image = !TextUtils.isEmpty(model.getIconId()) ? Utils.getResId(model.getIconId()) : 0;
            title = !TextUtils.isEmpty(model.getTitle()) ? model.getTitle() : option.getShippingOptionTitle();
            // Example: a disabled option with an empty inactive subtitle falls back to the
            // option's own text, even if an active subtitle is configured.
            message = !TextUtils.isEmpty(enabled ? model.getActiveSubtitle() : model.getInactiveSubtitle()) ? (enabled ? model.getActiveSubtitle() : model.getInactiveSubtitle()) : option.getShippingOptionText();
        } else {

            image = 0;
            title = option.getShippingOptionTitle();
            message = option.getShippingOptionText();
        }

        setDeliveryCell();

        if (enabled) {
            activateCell();
        } else {
            deActivateCell();
        }
    }

    public void setMethodProperties(ShippingMethods.ApplicableShippingMethod method) {

        Map<String, ShippingMethodModel> deliveryMethodModel = getDeliveryMethodValues();

        if (deliveryMethodModel != null && deliveryMethodModel.get(method.getId()) != null) {

            ShippingMethodModel model = Mapper.object(Mapper.string(deliveryMethodModel.get(method.getId())), ShippingMethodModel.class);

            image = !TextUtils.isEmpty(model.getIconId()) ? Utils.getResId(model.getIconId()) : 0;
            title = !TextUtils.isEmpty(model.getTitle()) ? model.getTitle() : method.getName();
            // If a settings entry exists but has no subtitle, the fallback is the lead time
            // description; without any entry the plain description is used.
            message = !TextUtils.isEmpty(model.getSubtitle()) ? model.getSubtitle() : method.getLeadTimeDescription();

        } else {

            image = 0;
            title = method.getName();
            message = method.getDescription();

        }
        price = Currency.getDoubleAsBritishCurrencyString(method.getPrice());

        setDeliveryCell();
        // Methods are always shown as selectable; only options can be deactivated.
        activateCell();
    }

    public void setForCheckout() {
        isForCheckout = true;
        binding.deliveryPrice.setVisibility(View.GONE);
        int pp = Utils.convertDpToPixel(12);
        // The 12dp value, converted to pixels, is used as equal padding on all four sides of the
        // root.
        binding.getRoot().setPadding(pp,pp,pp,pp);
    }

    public void setForBilling(OnClickListener listener){
//        billing card
        setForCheckout();
        // The root is a direct child of this LinearLayout, so its params are
        // LinearLayout.LayoutParams; the margins are changed on that params object.
        LayoutParams lp = (LayoutParams)binding.getRoot().getLayoutParams();
        int margin = Utils.convertDpToPixel(12);
        lp.setMargins(margin, margin, margin, margin);
        binding.getRoot().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_shape));
        binding.deliveryIcon.setVisibility(GONE);
        binding.deliveryWhy.setVisibility(GONE);
        binding.getRoot().setOnClickListener(listener);
        binding.deliveryMessage.setVisibility(GONE);
        binding.deliveryTitle.setText(SettingsManager.getInstance().getString("QuickCheckoutAddBillingAddressButtonText"));
    }

    private void setDeliveryCell() {
        binding.deliveryIcon.setImageResource(image);
        binding.deliveryTitle.setText(title);
        binding.deliveryMessage.setText(message);
        binding.deliveryPrice.setText(price);

        // With no icon, checkout cells collapse the icon (GONE), while other cells keep its space
        // (INVISIBLE), so the title sits at the same indent as in cells with icons.
        binding.deliveryIcon.setVisibility(image != 0 ? VISIBLE : (isForCheckout ? GONE : INVISIBLE));
        binding.deliveryTitle.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
        binding.deliveryPrice.setVisibility(TextUtils.isEmpty(price) || isForCheckout ? GONE : VISIBLE);
        // BFPO and international options never show the message, whatever its text; any other cell
        // shows it only when it is non-empty.
        binding.deliveryMessage.setVisibility(option != null && (ApiCheckoutIntent.BFPO_SHIPPING.equalsIgnoreCase(option.getShippingOption()) || ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equalsIgnoreCase(option.getShippingOption())) ? GONE : TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    public void deActivateCell() {

        isActivated = false;

        binding.deliveryPrice.setVisibility(View.GONE);
        binding.deliveryChevron.setVisibility(GONE);
        binding.deliveryWhy.setVisibility(View.VISIBLE);

        binding.deliveryIcon.setAlpha(0.4f);
        binding.deliveryTitle.setAlpha(0.4f);
        binding.deliveryMessage.setAlpha(0.4f);

        // setOnClickListener makes a view clickable, so the original clickability is saved only on
        // the first deactivation; a second call would otherwise save true.
        if (!inactiveListenerSet) {
            rootWasClickable = binding.getRoot().isClickable();
        }
        inactiveListenerSet = true;
        binding.getRoot().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInactiveAlert();
            }
        });
    }

    public void activateCell() {

        isActivated = true;

        if (!isForCheckout) {
            binding.deliveryPrice.setVisibility(View.VISIBLE);
        }
        binding.deliveryChevron.setVisibility(VISIBLE);
        binding.deliveryWhy.setVisibility(View.GONE);

        binding.deliveryIcon.setAlpha(1f);
        binding.deliveryTitle.setAlpha(1f);
        binding.deliveryMessage.setAlpha(1f);

        if (inactiveListenerSet) {
            binding.getRoot().setOnClickListener(null);
            // Clearing the listener leaves the root clickable, so the value saved in
            // deActivateCell has to be put back explicitly.
            binding.getRoot().setClickable(rootWasClickable);
            inactiveListenerSet = false;
        }
    }

    final void showInactiveAlert() {
        if (option != null) {

            try {

                // Each lookup re-parses the settings JSON. If the option has no entry, a
                // NullPointerException is thrown, caught below, and no alert appears.
                String title = getDeliveryOptionValues().get(option.getShippingOption()).getInactiveAlertTitle();
                String message = getDeliveryOptionValues().get(option.getShippingOption()).getInactiveAlertMessage();

                // The alert is shown only when the message is non-empty; the title may be empty.
                if (!TextUtils.isEmpty(message)) {
                    new AlertUtil.AlertBuilder(getContext())
                            .setTitle(title)
                            .setMessage(message)
                            .show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses the CheckoutDeliveryOptionValues setting with a new ObjectMapper on every call; if
     * parsing throws IOException, the empty map created first is returned.
     */
    private Map<String, ShippingOptionModel> getDeliveryOptionValues() {
        Map<String, ShippingOptionModel> result = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            result = mapper.readValue(SettingsManager.getInstance().getString("CheckoutDeliveryOptionValues"), new TypeReference<Map<String, ShippingOptionModel>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern for CheckoutDeliveryMethodValues, keyed by shipping method id.
     */
    private Map<String, ShippingMethodModel> getDeliveryMethodValues() {
        Map<String, ShippingMethodModel> result = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            result = mapper.readValue(SettingsManager.getInstance().getString("CheckoutDeliveryMethodValues"), new TypeReference<Map<String, ShippingMethodModel>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
