/*
 * Bridges page JavaScript to the activity: showHTML passes scraped body HTML to sendToBackend, and
 * finishInjection hides the progress overlay half a second after the header-hiding script runs.
 */
package com.oblaria.android.mobilecheckout;

import android.view.View;
import android.webkit.JavascriptInterface;

class NNJavaScriptInterface {

    final MobileCheckoutWebViewActivity activity;

    NNJavaScriptInterface(MobileCheckoutWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showHTML(String html) {
        activity.sendToBackend(html);
    }

    @JavascriptInterface
    public void finishInjection() {
        // Interface methods run off the UI thread, so the visibility change is posted to the view.
        activity.progressFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.progressFrameLayout.setVisibility(View.GONE);
            }
        }, 500);
    }

}
