/*
 * Formats prices as UK currency strings through DecimalFormat's UK currency instance. The methods
 * differ only in how they show zero, negative and unparsable input.
 */
package com.oblaria.android.utils;

import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.DecimalFormat;
import java.util.Locale;

public class Currency {

    /**
     * Read from settings once, when the class is first loaded.
     */
    public static final String FREE = SettingsManager.getInstance().getString("ChApiFreeDeliveryLabel");

    public static String getDoubleAsBritishCurrencyString(double toFormat) {
        String formattedString;

        // Only an exact zero, including -0.0, becomes the free-delivery label; for example, 2.5
        // gives "£2.50".
        if (toFormat == 0.0) {
            formattedString = FREE;
        } else {
            formattedString = DecimalFormat.getCurrencyInstance(Locale.UK).format(toFormat);
        }

        return formattedString;
    }

    public static String getDoubleAsNegativeBritishCurrencyString(double toFormat) {
        // Zero gives an empty string and positive amounts are negated, so 3.0 and -3.0 are both
        // formatted as minus three pounds.
        if (toFormat == 0.0) {
            return "";
        }

        if (toFormat > 0.0) {
            toFormat = toFormat * -1;
        }

        String formattedString = getDoubleAsBritishCurrencyString(toFormat);
        return formattedString;
    }

    public static String getDoubleAsBritishCurrencyStringZeroPriceIncluded(double toFormat) {
        String formattedString;
        // Zero and every negative amount show as "£0.00" instead of the free label.
        if (toFormat <= 0.0) {
            formattedString = DecimalFormat.getCurrencyInstance(Locale.UK).format(0.00);
        } else {
            formattedString = DecimalFormat.getCurrencyInstance(Locale.UK).format(toFormat);
        }

        return formattedString;
    }

    public static String getFormattedPriceForPrice(double toFormat) {
        return DecimalFormat.getCurrencyInstance(Locale.UK).format(toFormat);
    }

    public static String getStringAsBritishCurrencyString(String toFormat) {

        String formatted;
        try {
            formatted = Currency.getDoubleAsBritishCurrencyString(Double.valueOf(toFormat));
        } catch (Exception e) {
            formatted = "";
        }

        return formatted;
    }
}
