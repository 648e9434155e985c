package com.oblaria.android.checkout.paypal;

/**
 * Runnable to load the on screen html contents for the PayPal url
 */
class ShowHtmlRunnable implements Runnable {

    final PayPalActivity activity;

    ShowHtmlRunnable(PayPalActivity payPalActivity) {
        this.activity = payPalActivity;
    }

    @Override
    public void run() {
        activity.webview.loadUrl("javascript:HTMLOUT.showHTML();");
    }
}
