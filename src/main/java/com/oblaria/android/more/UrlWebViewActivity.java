/*
 * Shows the page from the "url" extra in a WebView and keeps navigation near it: a link loads only
 * when its URL contains that starting URL as a substring. The chrome client shows a progress
 * layout until loading reaches 100. It also moves fullscreen custom views into a separate frame in
 * landscape and undoes this when they close. Back walks the WebView history before leaving.
 */
package com.oblaria.android.more;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;

public class UrlWebViewActivity extends MCActivity {

	/**
	 * Set from the "url" extra in onCreate and used both as the first page and as the substring
	 * every later navigation must contain.
	 */
	String URL;
	private WebView helpWebView;
	RelativeLayout progressLayout;
	FrameLayout mContentView;
	FrameLayout mTargetView;
	View mCustomView;
	WebChromeClient.CustomViewCallback mCustomViewCallback;

	@Override
	@SuppressLint("setJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_web_view);

		// Get URL
		if (getIntent() != null) {
			if (getIntent().hasExtra("url")) {
				URL = getIntent().getStringExtra("url");
			}
		}

		helpWebView = (WebView) findViewById(R.id.helpwebview);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

		helpWebView.getSettings().setJavaScriptEnabled(true);

		helpWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains(URL)) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
		});

		helpWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 100) {
					progressLayout.setVisibility(View.VISIBLE);
				} else {
					progressLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				UrlWebViewActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				if (getActionBar() != null)
					getActionBar().hide();
				// Register the view and its callback
				mCustomViewCallback = callback;
				// The custom view is kept in mCustomView and its callback in mCustomViewCallback
				// so onHideCustomView can remove the view and notify the WebView.
				mTargetView.addView(view);
				mCustomView = view;
				mContentView.setVisibility(View.GONE);
				mTargetView.setVisibility(View.VISIBLE);
				mTargetView.bringToFront();
			}

			@Override
			public void onHideCustomView() {
				// Does nothing when no custom view is showing; otherwise it undoes
				// onShowCustomView step by step and restores portrait.
				if (mCustomView == null) {
					return;
				} else {
					mCustomView.setVisibility(View.GONE);
					mTargetView.removeView(mCustomView);
					mCustomView = null;
					mTargetView.setVisibility(View.GONE);

					mCustomViewCallback.onCustomViewHidden();
					// Show the content view.
					mContentView.setVisibility(View.VISIBLE);

					UrlWebViewActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (getActionBar() != null)
						getActionBar().show();
				}
			}

		});

		// Looked up before loadUrl so both frames exist by the time a page can ask for a custom
		// view.
		mContentView = (FrameLayout) findViewById(R.id.content);
		mTargetView = (FrameLayout) findViewById(R.id.fullscreen_custom_content);

		helpWebView.loadUrl(URL);

	}

	@Override
	public void onBackPressed() {
		// Allow the webview to navigate backwards through the URL
		if (helpWebView != null) {
			if (helpWebView.canGoBack()) {
				helpWebView.goBack();
				return;
			} else {
				// With no history left, the WebView is paused before the activity handles back
				// normally.
				helpWebView.onPause();
			}
		}
		super.onBackPressed();
	}

}
