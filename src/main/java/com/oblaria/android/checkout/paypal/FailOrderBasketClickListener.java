/*
 * Button handler for the alert shown when failing the order fails. It sends the user back to the
 * basket screen.
 */
package com.oblaria.android.checkout.paypal;

import android.content.Intent;
import android.view.View;

import com.oblaria.android.basket.BasketActivity;

class FailOrderBasketClickListener implements View.OnClickListener {

    final FailOrderListener listener;

    FailOrderBasketClickListener(FailOrderListener failOrderListener) {
        this.listener = failOrderListener;
    }

    @Override
    public void onClick(View arg0) {
        Intent basketIntent = new Intent(listener.activity, BasketActivity.class);
        // CLEAR_TOP brings back an existing basket screen and closes the screens stacked above it,
        // instead of opening a second copy.
        basketIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.activity.startActivity(basketIntent);
    }
}
