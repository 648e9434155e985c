/*
 * Acts as the checkout WebView's client: it enforces the activity's URL allow-list, shows the
 * overlay and logs each page start, and routes each finished page. A finished page leads to a
 * login prefill, an order-complete scrape, header and footer hiding, or simply hiding the overlay.
 * It reads the activity's fields and calls its package-private methods directly.
 */
package com.oblaria.android.mobilecheckout;

import android.graphics.Bitmap;
import android.net.Uri;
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

    // Only URLs whose host, or host and leading path, match one of the exception entries may load; all others are blocked.
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (String exceptionUrl : activity.exceptionUrls) {
            if (isExceptionUrl(url, exceptionUrl)) {
                // super returns false, which lets the WebView load the URL itself, whereas
                // returning true cancels the load.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
        return true;
    }

    private static boolean isExceptionUrl(String url, String exceptionUrl) {
        Uri uri = Uri.parse(url);
        String authority = uri.getEncodedAuthority();
        if (TextUtils.isEmpty(exceptionUrl) || TextUtils.isEmpty(authority) || url.indexOf("//") < 0) {
            return false;
        }
        int authStart = url.indexOf(authority, url.indexOf("//"));
        if (authStart < 0) {
            return false;
        }
        // lastIndexOf yields -1 when there is no '@', so the whole authority is kept. Otherwise
        // any user info is dropped.
        String hostPort = authority.substring(authority.lastIndexOf('@') + 1);
        String rest = hostPort + url.substring(authStart + authority.length());
        if (exceptionUrl.contains("://")) {
            String prefix = uri.getScheme() + "://";
            return startsAtHost(prefix + rest, prefix.length() + hostPort.length(), exceptionUrl);
        }
        int start = 0;
        while (true) {
            if (startsAtHost(rest.substring(start), hostPort.length() - start, exceptionUrl)) {
                return true;
            }
            int dot = hostPort.indexOf('.', start);
            if (dot < 0) {
                return false;
            }
            start = dot + 1;
        }
    }

    /**
     * The entry matches a prefix, and if it ends inside the host:port span it must stop exactly
     * before ':'. For the candidate "a.com:443/x" with hostEnd 9, "a.com" passes because ':'
     * follows, while "a.co" fails on 'm'.
     */
    private static boolean startsAtHost(String candidate, int hostEnd, String entry) {
        return candidate.startsWith(entry)
                && (entry.length() >= hostEnd || candidate.charAt(entry.length()) == ':');
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressFrameLayout.setVisibility(View.VISIBLE);
        Morelytics.trackEntry(MobileCheckoutWebViewActivity.TAG, "webviewURL", url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Login prefill runs only on an exact URL match.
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
                // The early return leaves the overlay visible until sendToBackend's response
                // arrives.
                return;
            }
            i++;
        }
        // On the site's own pages the overlay is hidden by the injected script's finishInjection
        // callback rather than here.
        if (url.contains(MobileCheckoutWebViewActivity.OBLARIA_MOBILE_WEBSITE)) {
            activity.hideHeaderAndFooter();
        } else {
            activity.progressFrameLayout.setVisibility(View.GONE);
        }
    }
}
