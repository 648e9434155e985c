/*
 * Methods that page JavaScript can call as HTMLOUT. Each one forwards to PayPalActivity.
 */
package com.oblaria.android.checkout.paypal;

import android.webkit.JavascriptInterface;

class NNJavaScriptInterface {

    final PayPalActivity activity;

    NNJavaScriptInterface(PayPalActivity payPalActivity) {
        this.activity = payPalActivity;
    }

    @JavascriptInterface
    public void showHTML() {
        activity.payPalOrderComplete();
    }

    @JavascriptInterface
    public void getUrl(String url) {
        // Passing true means a URL without the success text is not asked for again.
        activity.checkUrl(url, true);
    }
}
