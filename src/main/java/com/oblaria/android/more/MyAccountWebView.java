/*
 * Shows an account page in a WebView whose content comes from one of three intent extras: an
 * "action" request to the account API, raw "html", or a "url". onCreate sets up the WebView and
 * its client, then calls handleBundle. The API listeners in handleBundle either pass a returned
 * action string to NNActionManager or load returned HTML against the BasePath setting. The WebView
 * client routes links three ways: URLs containing "NN4MMC::" go to NNActionManager, links on the
 * BasePath host or the current page's host load in place, and anything else is offered to other
 * apps. Every failed request ends in errorMessage, which closes the activity once dismissed.
 */
package com.oblaria.android.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.account.login.model.MyAccountResponse;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.api.McApiRequest;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.WebViewSingleClient;
import com.oblaria.android.utils.model.JavaScriptInterface;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class MyAccountWebView extends MCActivity {
	/**
	 * Shared by onCreate, which configures it, and the API listeners in handleBundle, which load
	 * returned HTML into it.
	 */
	WebView webview;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.page_webview);
		OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);

		webview = (WebView) findViewById(R.id.page_webview_wv);
		final View progressBar = findViewById(R.id.page_webview_progress);

		JavaScriptInterface jsi = new JavaScriptInterface(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call the JavaScriptInterface methods through the global name
		// JSInterface.
		webview.addJavascriptInterface(jsi, "JSInterface");
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		webview.setWebViewClient(new WebViewSingleClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The WebView stays hidden from onPageStarted until a page other than an action
				// URL finishes, so a finished action URL leaves the progress indicator showing.
				if (!url.toUpperCase().contains("NN4MMC::")) {
					view.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String nn4mAction) {
				// Returning true stops the WebView from loading the URL; the "NN4MMC::" marker is
				// matched case-insensitively anywhere in the string, and the action goes to
				// NNActionManager instead.
				if (nn4mAction.toUpperCase(Locale.getDefault()).contains(
						"NN4MMC::")) {
					NNActionManager.INSTANCE.processAction(nn4mAction,
							MyAccountWebView.this);
					return true;
				} else if (isAllowedHost(view, nn4mAction)) {
					return false;
				} else {
					// Any other link, such as a tel: or mailto: URI with no host, is offered to
					// another app. If no app can handle it the error is only logged, and true is
					// still returned so the WebView never loads it.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(nn4mAction)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page load hides the WebView behind the progress indicator until
				// onPageFinished shows it again.
				progressBar.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
				// Action URLs are also handed to NNActionManager when a load starts, which covers
				// loads that never reach shouldOverrideUrlLoading, such as loadUrl calls; the base
				// onPageStarted is skipped for them.
				if (url.toUpperCase(Locale.getDefault()).contains("NN4MMC::")) {
					NNActionManager.INSTANCE.processAction(url,
							MyAccountWebView.this);
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});

		// The extras decide what loads: handleBundle checks "action" first, then "html", then
		// "url", and loads nothing if none is present.
		handleBundle(getIntent().getExtras());
	}

	@Override
	public void onBackPressed() {
		// When an "activity" extra is present, leaving this page logs the
		// user out, so ask for confirmation first.
		Bundle extras = getIntent().getExtras();
		// Only a non-empty string extra triggers the confirmation. Choosing Log Out just finishes
		// the activity, while Cancel dismisses the dialog and keeps the page.
		String requiredSetting = (String) extras.get("activity");
		if (requiredSetting != null && requiredSetting.length() > 0) {
			new AlertDialog.Builder(this)
					.setTitle("Are you sure?")
					.setMessage("By pressing Log Out you will be logged out")
					.setPositiveButton("Log Out",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									MyAccountWebView.this.finish();
								}
							})
					.setNegativeButton(android.R.string.cancel, null).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle tempBundle = intent.getExtras();

		// Rather than reloading this instance, a fresh MyAccountWebView is started with the new
		// extras and no transition animation, so its own onCreate loads the new content.
		Intent intent2 = new Intent(this, MyAccountWebView.class);
		intent2.putExtras(tempBundle);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent2);
	}

	/**
	 * Starts loading content chosen by which key the extras contain, checked in the order
	 * "action", "html", "url". For "action", an account API request is built from "actionUrl",
	 * "parseUrl", the optional "postString" and the optional "accountActionError" settings key.
	 */
	private void handleBundle(final Bundle bundle) {
		if (bundle.containsKey("action")) {
			String url = bundle.getString("actionUrl");
			// A value not starting with "http" is treated as a settings key and resolved to a URL
			// through SettingsManager.
			if (!url.startsWith("http")) {
				url = SettingsManager.getInstance().getUrl(url, url);
			}

			String parseUrl = bundle.getString("parseUrl");
			String postString = bundle.getString("postString", "");
			String accountActionError = bundle.getString("accountActionError",
					"");

			DisplayMetrics metrics = getResources().getDisplayMetrics();

			// {WIDTH} becomes the screen width in density-independent pixels as a float string,
			// e.g. 1080 pixels at density 3.0 gives "360.0".
			parseUrl = SettingsManager
					.getInstance()
					.getUrl(parseUrl)
					.replace(
							"{WIDTH}",
							String.valueOf(metrics.widthPixels / metrics.density));
			// Looked up once here and captured by both listeners; an empty result means no toast
			// is shown after HTML loads.
			final String actionErrorMessage = SettingsManager.getInstance()
					.getString(accountActionError, "");
			// A non-empty postString sends the request as a URL-encoded form POST; otherwise the
			// same request is sent without a body. Both branches handle the response identically.
			if (!TextUtils.isEmpty(postString)) {
				McApiRequest
						.init(MyAccountResponse.class)
						.url(url, parseUrl)
						.post(NNRequest.encodePostString(postString),
								"application/x-www-form-urlencoded; charset=UTF-8")
						.listener(new Response.Listener<MyAccountResponse>() {

							@Override
							public void onResponse(MyAccountResponse response) {
								// A failed response, or one without a body, shows the server's
								// error text, or DefaultErrorMessage when there is none, and
								// errorMessage then closes the page.
								if (!response.isSuccess()
										|| response.getResponse() == null) {
									if (response.getResponse() == null
											|| TextUtils.isEmpty(response
													.getResponse().getError())) {
										errorMessage(SettingsManager
												.getInstance().getString(
														"DefaultErrorMessage"));
									} else {
										errorMessage(response.getResponse()
												.getError());
									}
									return;
								}
								// An action takes precedence over HTML; if both are empty the
								// response is ignored and nothing further happens.
								if (!TextUtils.isEmpty(response.getResponse()
										.getAction())) {
									NNActionManager.INSTANCE
											.processAction(response
													.getResponse().getAction(),
													MyAccountWebView.this);
								} else if (!TextUtils.isEmpty(response
										.getResponse().getHtml())) {

									// HTML is loaded with the BasePath setting as its base URL, so
									// relative links resolve against it and its host passes
									// isAllowedHost.
									webview.loadDataWithBaseURL(
											SettingsManager.getInstance()
													.getUrl("BasePath"),
											response.getResponse().getHtml(),
											"text/html",
											StandardCharsets.UTF_8
													.displayName(), null);
									if (!TextUtils
											.isEmpty(actionErrorMessage)) {
										Toast.makeText(MyAccountWebView.this,
												actionErrorMessage,
												Toast.LENGTH_SHORT).show();
									}

								}
							}
						})
						.errorListener(new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network or parse errors end the same way as a failed response:
								// the default message is shown, then the activity finishes on OK.
								error.printStackTrace();
								errorMessage(SettingsManager.getInstance()
										.getString("DefaultErrorMessage"));
							}
						}).apiKey("MyAccountWEB").go();
			} else {
				McApiRequest.init(MyAccountResponse.class).url(url, parseUrl)
						.listener(new Response.Listener<MyAccountResponse>() {

							@Override
							public void onResponse(MyAccountResponse response) {
								if (!response.isSuccess()
										|| response.getResponse() == null) {
									if (response.getResponse() == null
											|| TextUtils.isEmpty(response
													.getResponse().getError())) {
										errorMessage(SettingsManager
												.getInstance().getString(
														"DefaultErrorMessage"));
									} else {
										errorMessage(response.getResponse()
												.getError());
									}
									return;
								}
								if (!TextUtils.isEmpty(response.getResponse()
										.getAction())) {
									NNActionManager.INSTANCE
											.processAction(response
													.getResponse().getAction(),
													MyAccountWebView.this);
								} else if (!TextUtils.isEmpty(response
										.getResponse().getHtml())) {

									webview.loadDataWithBaseURL(
											SettingsManager.getInstance()
													.getUrl("BasePath"),
											response.getResponse().getHtml(),
											"text/html",
											StandardCharsets.UTF_8
													.displayName(), null);
									if (!TextUtils
											.isEmpty(actionErrorMessage)) {
										Toast.makeText(MyAccountWebView.this,
												actionErrorMessage,
												Toast.LENGTH_SHORT).show();
									}

								}
							}
						})
						.errorListener(new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
								errorMessage(SettingsManager.getInstance()
										.getString("DefaultErrorMessage"));
							}
						}).apiKey("MyAccountWEB").go();
			}
		} else if (bundle.containsKey("html")) {
			// Uses the same BasePath base URL as API-returned HTML, so links inside it are judged
			// by the same host rule.
			webview.loadDataWithBaseURL(SettingsManager.getInstance().getUrl(
					"BasePath"), bundle.getString("html"), "text/html",
					StandardCharsets.UTF_8.displayName(), null);
		} else if (bundle.containsKey("url")) {
			webview.loadUrl(bundle.getString("url"));
		}
	}

	private boolean isAllowedHost(WebView view, String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		String base = SettingsManager.getInstance().getUrl("BasePath");
		String baseHost = base == null ? null : Uri.parse(base).getHost();
		String page = view.getUrl();
		String pageHost = page == null ? null : Uri.parse(page).getHost();
		return host.equalsIgnoreCase(baseHost) || host.equalsIgnoreCase(pageHost);
	}

	/**
	 * Shows the message in a dialog whose OK button dismisses it and finishes the activity, so
	 * every error path leaves this screen.
	 */
	final void errorMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}).show();
	}

}
