/*
 * Opens the URL stored under the TwitterFollow setting in a WebView with JavaScript enabled and
 * scripts allowed to open windows on their own.
 */
package com.oblaria.android.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class TwitterFollowActivity extends MCActivity {

	private WebView twitterWebView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.mc_twitter_follow_view);

		String urlString = SettingsManager.getInstance().getUrl(
				"TwitterFollow");

		twitterWebView = (WebView) findViewById(R.id.twitter_follow_webview);
		WebSettings webSettings = twitterWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		twitterWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				// Confirming the alert without showing anything lets the page's script continue as
				// if the user pressed OK; returning true tells the WebView the alert was handled.
				result.confirm();
				return true;
			}

		});

		twitterWebView.loadUrl(urlString);
	}
}
