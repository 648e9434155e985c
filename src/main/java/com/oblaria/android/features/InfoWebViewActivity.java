/*
 * Shows a web page whose address arrives in the "url_info" intent extra, with JavaScript enabled.
 * A connectivity check runs first. A progress view then stays up until the page finishes loading,
 * at which point the web view is shown and the progress view hidden. The back key walks the web
 * view's page history before falling back to normal back handling.
 */
package com.oblaria.android.features;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;

/**
 *
 * Activity connected with simple web view
 *
 **/
public class InfoWebViewActivity extends MCActivity{

    WebView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbview);
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);

        // The intent must carry extras holding a "url_info" string; without extras getExtras()
        // returns null and the load call below throws.
        Intent i = getIntent();
        /** WebView */
        view = (WebView) findViewById(R.id.web_view);
        final View progress = findViewById(R.id.pb_progress_bar);
        // With a WebViewClient installed, links that are tapped open inside this web view.
        view.setWebViewClient(new WebViewSingleClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.INVISIBLE);
            }
        });
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);

        /** LOADING INTENT */
        view.loadUrl(i.getExtras().getString("url_info"));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed only when the web view has history; otherwise the activity
        // handles it as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (view.canGoBack()) {
                view.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
