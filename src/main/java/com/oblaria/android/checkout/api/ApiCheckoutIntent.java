/*
 * Holds checkout button labels and shipping identifiers read from SettingsManager under fixed
 * keys.
 */
package com.oblaria.android.checkout.api;

import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ApiCheckoutIntent {

    /**
     * Each constant is read once, when the class is first initialized, so SettingsManager must be
     * ready by then, and later changes to these settings are not picked up.
     */
    public static final String UK_SHIPPING = SettingsManager.getInstance().getString("ChApiUKDelivery");
    public static final String BFPO_SHIPPING = SettingsManager.getInstance().getString("ChApiBfpoDelivery");
    public static final String CFS_SHIPPING = SettingsManager.getInstance().getString("ChApiStoreDelivery");
    public static final String INTERNATIONAL_SHIPPING = SettingsManager.getInstance().getString("ChApiInternationalDelivery");
    public static final String NAMED_DAY_METHOD_ID = SettingsManager.getInstance().getString("ChApiShippingMethodnamedDay");
    public static final String CHECKOUT_PROCEED = SettingsManager.getInstance().getString("CheckoutProceedButton");
    public static final String STANDARD_DELIVERY = SettingsManager.getInstance().getString("ChApiStandardDelivery");
    public static final String TWO_MAN_DELIVERY = SettingsManager.getInstance().getString("ChApiTwoManDelivery");
}
