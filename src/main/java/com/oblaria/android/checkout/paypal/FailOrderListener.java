/*
 * Receives the result of the fail-order request that PayPalActivity.finishPayPalError makes for
 * signed-in users. On success the user goes back to quick checkout. On error the user gets a
 * non-cancellable alert whose one button leads to the basket.
 */
package com.oblaria.android.checkout.paypal;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

class FailOrderListener implements ApiResponseListener<BasketModel> {

    final PayPalActivity activity;

    FailOrderListener(PayPalActivity payPalActivity) {
        this.activity = payPalActivity;
    }

    @Override
    public void onResponse(BasketModel response) {
        // Both paths close the progress dialog that finishPayPalError opened before it sent the
        // request.
        activity.dismissProgressDialog();
        activity.startActivity(QCheckoutActivity.createIntent(activity));
    }

    @Override
    public void onError(VolleyError error) {
        activity.dismissProgressDialog();
        // Because the alert can't be cancelled, the basket button is the only way out of this
        // state.
        new AlertUtil.AlertBuilder(activity)
                .setMessage(SettingsManager.getInstance().getString("FailOrderFailed"))
                .setCancelable(false)
                .setPositiveButton(R.string.r_60_continue_cancel_button_cancel, new FailOrderBasketClickListener(this))
                .show();
    }
}
