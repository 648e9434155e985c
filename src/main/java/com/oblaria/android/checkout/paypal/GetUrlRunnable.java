package com.oblaria.android.checkout.paypal;

// passes the current page url to the javascript interface
class GetUrlRunnable implements Runnable {

    final PayPalActivity activity;

    GetUrlRunnable(PayPalActivity payPalActivity) {
        this.activity = payPalActivity;
    }

    @Override
    public void run() {
        activity.webview.loadUrl("javascript:HTMLOUT.getUrl(document.URL);");
    }
}
