package com.oblaria.android.features;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 *
 * Class which is responsible for opening links inside application
 *
 **/
public class WebViewSingleClient extends WebViewClient {

    /**
     * Keeps the default WebViewClient behaviour, so tapped links load inside this WebView instead
     * of another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

}
