/*
 * Handles the response to the payment PATCH sent by payPalOrderComplete. If the order's status is
 * in the configured comma-separated list, the flow goes on to confirmation. Any other status, or a
 * failed request, closes the progress dialog and shows a non-cancellable alert. Its OK button ends
 * the payment through finishPayPalError.
 */
package com.oblaria.android.checkout.paypal;

import com.android.volley.VolleyError;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order complete listener
 */
class OrderCompleteListener implements ApiResponseListener<Order> {

    final PayPalActivity activity;

    OrderCompleteListener(PayPalActivity payPalActivity) {
        this.activity = payPalActivity;
    }

    @Override
    public void onResponse(Order order) {
        // Check status value against the configured complete statuses
        List<String> listChargedStatuses = new ArrayList<String>(
                Arrays.asList(SettingsManager.getInstance().getString("ChApiOrderCompleteStatuses")
                        .split(",")));

        String status = order.getStatus();

        // The match is exact and case-sensitive. A null status never matches, because split never
        // produces null entries.
        if (listChargedStatuses.contains(status)) {
            // proceed starts the confirmation screens and does not dismiss the progress dialog
            // here.
            activity.proceed();
        } else {
            activity.dismissProgressDialog();

            // display error
            new AlertUtil.AlertBuilder(activity)
                    .setMessage(SettingsManager.getInstance().getString("PayPalSuccessError"))
                    .setPositiveButton(android.R.string.ok, new OrderStatusOkListener(this))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.dismissProgressDialog();

        // display error
        new AlertUtil.AlertBuilder(activity)
                .setMessage(SettingsManager.getInstance().getString("PayPalSuccessError"))
                .setPositiveButton(android.R.string.ok, new OrderErrorOkListener(this))
                .setCancelable(false)
                .show();
    }
}
