/*
 * OK button of the alert shown when the order comes back with an unlisted status. It ends the
 * payment the same way, through finishPayPalError.
 */
package com.oblaria.android.checkout.paypal;

import android.view.View;

/**
 * Listener for on screen order eror dialog
 */
class OrderStatusOkListener implements View.OnClickListener {

    final OrderCompleteListener listener;

    OrderStatusOkListener(OrderCompleteListener orderCompleteListener) {
        this.listener = orderCompleteListener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.finishPayPalError();
    }
}
