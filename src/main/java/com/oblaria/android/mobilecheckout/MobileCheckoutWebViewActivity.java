/*
 * Hosts a checkout web page in a WebView, restricts where it may navigate, and reports a completed
 * order to the backend. onCreate hands the WebView to a WebCheckoutWebViewClient and exposes an
 * NNJavaScriptInterface to page scripts as HTMLOUT. On each page load the client calls back here
 * to prefill login fields, hide the site's header and footer, or scrape an order-complete page.
 * The progress overlay is shared: the client shows it when a page starts, and it is hidden by the
 * client, by the injected script's callback, or by hideSpinner after a failed backend call. A
 * successful order response clears the basket and routes home.
 */
package com.oblaria.android.mobilecheckout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.model.OrderCompleteResponseWrapper;
import com.oblaria.android.checkout.utils.CCodeManager;
import com.oblaria.android.mobilecheckout.utils.MobileCheckoutResponseListener;
import com.oblaria.android.mobilecheckout.utils.MobileCheckoutRestClient;
import com.oblaria.android.utils.Credentials;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Locale;

public class MobileCheckoutWebViewActivity extends MCActivity {

    static final String TAG = MobileCheckoutWebViewActivity.class.getSimpleName();

    /**
     * Intent extra keys: the first carries the allow-list entries read into exceptionUrls, the
     * other the URL loaded first.
     */
    public static final String MOBILE_CHECKOUT_EXCEPTIONS = "MOBILE_CHECKOUT_EXCEPTIONS";
    public static final String MOBILE_CHECKOUT_EXCEPTIONS_SEPARATOR = "SEPARATED";
    public static final String MOBILE_CHECKOUT_URL = "MOBILE_CHECKOUT_URL";
    static final String OBLARIA_MOBILE_WEBSITE;
    static final String OBLARIA_LOGIN_PAGE_URL;
    static {
        OBLARIA_MOBILE_WEBSITE = SettingsManager.getInstance()
                .getUrl("MobileCheckoutSecureBasePath");
        OBLARIA_LOGIN_PAGE_URL = SettingsManager.getInstance()
                .getUrl("ChMobileCheckoutLoginPage");
    }

    /**
     * These fields are package-private so that the web client and the JavaScript interface can
     * reach them directly.
     */
    WebView webView;
    /**
     * Stays null when the intent lacks the extra, yet the client iterates it on every navigation.
     */
    ArrayList<String> exceptionUrls;
    View progressFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mobile_checkout_webview);
        webView = (WebView) findViewById(R.id.webview);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        progressFrameLayout = findViewById(R.id.progress_frame);
        initWebView();
    }

    /**
     * On API 22 and up, all cookies are removed without a completion callback and flush writes the
     * change to storage. Older devices wrap the deprecated removal calls in a CookieSyncManager
     * session and force a sync at the end.
     */
    public static void clearCookies() {
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(MCApplication.getContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private void initWebView() {
        // Remote debugging of page content is on only for builds flagged debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebCheckoutWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // The name HTMLOUT must match the object used in the scripts built by
        // scrapePageIfOrderComplete and hideHeaderAndFooter.
        webView.addJavascriptInterface(new NNJavaScriptInterface(this), "HTMLOUT");
        if (getIntent() != null) {
            if (getIntent().hasExtra(MOBILE_CHECKOUT_EXCEPTIONS)) {
                exceptionUrls = getIntent().getStringArrayListExtra(MOBILE_CHECKOUT_EXCEPTIONS);
            }
            // If no URL extra is present, nothing is loaded and the WebView stays blank.
            if (getIntent().hasExtra(MOBILE_CHECKOUT_URL)) {
                webView.loadUrl(getIntent().getStringExtra(MOBILE_CHECKOUT_URL));
            }
        }
    }

    /**
     * Each setting holds a script template that is loaded as a URL after its placeholder is
     * replaced with the escaped saved credential. A field is injected only when its stored value
     * is non-empty, so a missing password still lets the email be filled.
     */
    final void fillDefaultLoginDetails() {
        String username = Credentials.loadUsername();
        String password = Credentials.loadPassword();
        if (!TextUtils.isEmpty(username)) {
            webView.loadUrl(SettingsManager.getInstance().getString("ChMobileCheckoutFillEmailJs")
                    .replace("{USERNAME}", escapeJs(username)));
        }
        if (!TextUtils.isEmpty(password)) {
            webView.loadUrl(SettingsManager.getInstance().getString("ChMobileCheckoutFillPasswordJs")
                    .replace("{PASSWORD}", escapeJs(password)));
        }
    }

    private static String escapeJs(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    final void scrapePageIfOrderComplete() {
        if (webView != null) {
            // The load is queued to run after the current callback returns. The script hands the
            // body's inner HTML to NNJavaScriptInterface.showHTML, which forwards it to
            // sendToBackend.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(
                        "javascript:HTMLOUT.showHTML(" +
                                "document.getElementsByTagName('body')[0].innerHTML);"
                    );
                }
            });
        }
    }

    /**
     * The configured script is followed directly by the finishInjection call, so the script has to
     * end a statement. If it throws, finishInjection never runs and the overlay stays visible.
     */
    final void hideHeaderAndFooter() {
        webView.loadUrl("javascript:" + SettingsManager.getInstance()
                .getString("ChMobileCheckoutHideJS") + "HTMLOUT.finishInjection();");
    }

    /**
     * Back never navigates within the WebView. OK finishes the activity, and cancel only dismisses
     * the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(SettingsManager.getInstance().getString("LeaveMobileCheckoutTitle"))
                .setMessage(SettingsManager.getInstance().getString("LeaveMobileCheckoutMessage"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The order counts as complete only when the success flag is set, the payload is non-null and
     * the order number is non-empty. In that case the overlay stays behind a dialog that cannot be
     * cancelled. Any other response, or an error, hides the overlay and leaves the user on the
     * page.
     */
    final void sendToBackend(String html) {
        MobileCheckoutRestClient.INSTANCE.orderCompleteMobile(TAG, html,
                new MobileCheckoutResponseListener<OrderCompleteResponseWrapper>() {
                    @Override
                    public void onResponse(OrderCompleteResponseWrapper response) {
                        if (response.isSuccess() && response.getResponse() != null
                                && !TextUtils.isEmpty(response.getResponse().getOrderNumber())){
                            String title = SettingsManager.getInstance()
                                    .getString("ChMobileCheckoutOrderCompleteTitle");
                            String message = SettingsManager.getInstance()
                                    .getString("ChMobileCheckoutOrderCompleteMessage")
                                    .replace("{ORDERNUMBER}", response.getResponse().getOrderNumber());
                            // Because the dialog cannot be cancelled, the user must press OK. That
                            // resets CCodeManager, wipes the basket and runs the home action in
                            // that order.
                            new AlertDialog.Builder(MobileCheckoutWebViewActivity.this).setTitle(title)
                                    .setMessage(message).setPositiveButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    CCodeManager.getInstance().resetInstance();
                                                    MCBasketManager.INSTANCE.wipeBasket();
                                                    NNActionManager.INSTANCE.processAction(
                                                            MCActionManager.buildAction("GOTO_HOME"),
                                                            MobileCheckoutWebViewActivity.this);
                                                }
                                            }).setCancelable(false).show();
                        } else {
                            hideSpinner();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideSpinner();
                    }
                });
    }

    final void hideSpinner() {
        progressFrameLayout.setVisibility(View.GONE);
    }
}
