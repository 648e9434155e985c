/*
 * Row model for the confirmation title, holding an email address and an order number; it builds
 * the styled order number line each time it is asked.
 */
package com.oblaria.android.checkout.ordercomplete.model;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.oblaria.android.utils.ViewType;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class OrderConfirmationTitleData implements ViewType {
    private String emailAddress;
    private String orderNumber;

    public OrderConfirmationTitleData(String emailAddress, String orderNumber) {
        this.emailAddress = emailAddress;
        this.orderNumber = orderNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public SpannableStringBuilder getOrderNumberText() {
        // The prefix is read from settings on every call.
        String prefix = SettingsManager.getInstance().getString("ChOrderConfirmationOrderNumberText");

        // Only the appended order number is bolded; e.g. a 14-character prefix followed by "12345"
        // bolds characters 14 up to 19.
        final int start = prefix.length();
        String concatenatedString = prefix + orderNumber;
        final int end = concatenatedString.length();

        SpannableStringBuilder spanBold = new SpannableStringBuilder(concatenatedString);
        spanBold.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanBold;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
