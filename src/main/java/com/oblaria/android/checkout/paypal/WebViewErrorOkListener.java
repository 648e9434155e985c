package com.oblaria.android.checkout.paypal;

import android.view.View;

/**
 * Listener for on screen web view error dialog
 */
class WebViewErrorOkListener implements View.OnClickListener {

    final MCWebViewClient listener;

    WebViewErrorOkListener(MCWebViewClient mcWebViewClient) {
        this.listener = mcWebViewClient;
    }

    @Override
    public void onClick(View v) {
        listener.activity.finishPayPalError();
    }
}
