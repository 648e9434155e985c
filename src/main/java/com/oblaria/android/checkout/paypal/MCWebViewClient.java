/*
 * Watches the PayPal page for URLs that contain marker texts read from settings. A navigation to a
 * success URL makes the page call showHTML back into the app, which completes the order. A fail
 * marker in any loaded resource shows an error alert, and its OK button ends the payment. A cancel
 * marker ends the payment at once.
 */
package com.oblaria.android.checkout.paypal;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

/**
 * Implements custom webviewClient
 */
class MCWebViewClient extends WebViewClient {

    final PayPalActivity activity;

    MCWebViewClient(PayPalActivity payPalActivity) {
        this.activity = payPalActivity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.toggleLoading(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // a success redirect is handled here instead of being loaded
        boolean handled = false;
        // Returning true stops the WebView from loading the success URL. The overlay stays up
        // while the script asks the page to call back through HTMLOUT.
        if (url.contains(SettingsManager.getInstance().getString("PayPalCallSuccessText"))) {
            activity.toggleLoading(true);
            activity.runShowHtml();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // check if the url contains the success text
        if (url.contains(SettingsManager.getInstance().getString("PayPalCallSuccessText"))) {
            // A finished success page keeps the overlay showing so the user can't act before
            // completion. Any other finished page hides it.
            activity.toggleLoading(true);
        } else {
            activity.toggleLoading(false);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // check each loaded resource for the fail and cancel markers
        if (url.contains(SettingsManager.getInstance().getString("PayPalCallFailText"))) {
            // payment failed
            activity.dismissProgressDialog();

            // display error
            new AlertUtil.AlertBuilder(activity)
                    .setMessage(SettingsManager.getInstance().getString("PayPalSuccessError"))
                    .setPositiveButton(android.R.string.ok, new WebViewErrorOkListener(this))
                    .setCancelable(false)
                    .show();


        }
        // The fail and cancel checks are independent, so a URL with both markers runs both paths.
        if (url.contains(SettingsManager.getInstance().getString("PayPalCallCancelText"))) {
            // payment cancelled
            activity.finishPayPalError();
        }


        super.onLoadResource(view, url);
    }

}
