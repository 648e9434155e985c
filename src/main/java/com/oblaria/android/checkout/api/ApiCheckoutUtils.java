/*
 * Turns delivery calendar entries from a checkout response into display-ready delivery dates, and
 * checks whether a shipping method has any calendar entries. datesList keeps an entry only when it
 * has a method ID, that ID appears in a whitelist string read from settings, and the entry is
 * available. Both static helpers read the caller's list and hold no state.
 */
package com.oblaria.android.checkout.api;

import android.text.TextUtils;

import com.oblaria.android.checkout.api.model.basket.OcapiCustomResponse;
import com.oblaria.android.checkout.model.DeliveryOptionDate;
import com.oblaria.android.utils.Currency;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class ApiCheckoutUtils {

    public static ArrayList<DeliveryOptionDate> datesList(ArrayList<OcapiCustomResponse.DeliveryCalender> deliveryCalenders) {
        ArrayList<DeliveryOptionDate> dates = new ArrayList<>();
        for (OcapiCustomResponse.DeliveryCalender res : deliveryCalenders) {
            // The whitelist is one string matched with contains, so an ID passes if it occurs
            // anywhere in it, e.g. "STD" inside "STD_NEXT".
            String methodsList = SettingsManager.getInstance().getString("ChApiShippingMethodIdsDatesWhiteList");

            if (!TextUtils.isEmpty(res.getMethodID())
                    && methodsList.contains(res.getMethodID())
                    && res.isAvailable()) {
                String cost = String.valueOf(res.getCost());
                double doubleCost = 0.0;
                if (!TextUtils.isEmpty(cost)) {
                    doubleCost = res.getCost();
                }
                // The cost is formatted through the Currency helper; availability, display date,
                // method ID and date are copied unchanged.
                dates.add(new DeliveryOptionDate(res.isAvailable(), res.getDisplayDate(), res.getMethodID(), Currency.getDoubleAsBritishCurrencyString(doubleCost), res.getDate()));
            }
        }
        return dates;
    }

    /**
     * Returns true on the first case-insensitive method ID match and false for an empty list.
     */
    public static boolean shouldShowDates(String id, ArrayList<OcapiCustomResponse.DeliveryCalender> deliveryCalenders) {
        for (OcapiCustomResponse.DeliveryCalender res : deliveryCalenders) {
            if (id.equalsIgnoreCase(res.getMethodID())) {
                return true;
            }
        }
        return false;
    }
}
