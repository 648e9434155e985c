package com.oblaria.android.mobilecheckout;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

class WebCheckoutWebViewClient extends WebViewClient {

    final MobileCheckoutWebViewActivity activity;

    WebCheckoutWebViewClient(MobileCheckoutWebViewActivity activity) {
        this.activity = activity;
    }

    // Only URLs containing one of the exception entries may load; all others are blocked.
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (String exceptionUrl : activity.exceptionUrls) {
            if (url.contains(exceptionUrl)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
        String.format("Blocked: %s", url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressFrameLayout.setVisibility(View.VISIBLE);
        Morelytics.trackEntry(MobileCheckoutWebViewActivity.TAG, "webviewURL", url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (MobileCheckoutWebViewActivity.OBLARIA_LOGIN_PAGE_URL.equals(url)) {
            activity.fillDefaultLoginDetails();
        }
        // Numbered order-complete patterns are checked until the first missing one.
        int i = 1;
        for (String pattern = SettingsManager.getInstance().getString("ChMobileCheckoutOrderCompletePattern_1");
                !TextUtils.isEmpty(pattern);
                pattern = SettingsManager.getInstance().getString("ChMobileCheckoutOrderCompletePattern_" + i)) {
            if (url.contains(pattern)) {
                activity.scrapePageIfOrderComplete();
                return;
            }
            i++;
        }
        if (url.contains(MobileCheckoutWebViewActivity.OBLARIA_MOBILE_WEBSITE)) {
            activity.hideHeaderAndFooter();
        } else {
            activity.progressFrameLayout.setVisibility(View.GONE);
        }
    }
}
