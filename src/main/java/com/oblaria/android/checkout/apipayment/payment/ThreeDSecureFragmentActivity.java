/*
 * Runs 3-D Secure card authentication in a WebView and sends the result to update the order's
 * payment. setUpWebView fills a configured HTML template with the ACS URL, the term URL, PaReq and
 * MD from the stored payment response, then loads it. When a page whose URL contains ECHO_POST
 * finishes loading, runParseHTML has JavaScript pass the page body back through the HTMLOUT
 * bridge. checkOrderResponse maps that body to PaRes and MD, and submitOrder patches the card
 * payment with them. A configured success status opens order confirmation; any other result shows
 * an error dialog that closes the screen. loadedPageUrl and orderLoading are shared between
 * WebView callbacks and the JavaScript bridge thread.
 */
package com.oblaria.android.checkout.apipayment.payment;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutActivity.CheckoutBreadcrumb;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.Order.OcapiCustomResponse.PaymentResponse;
import com.oblaria.android.checkout.api.model.ThreeDSecureResponse;
import com.oblaria.android.checkout.api.model.UpdatePayment.Update3dPaymentPost;
import com.oblaria.android.checkout.api.model.basket.PaymentCard;
import com.oblaria.android.checkout.api.model.basket.PaymentInstrument;
import com.oblaria.android.checkout.apipayment.paymentmethod.SelectPaymentMethodActivity;
import com.oblaria.android.checkout.ordercomplete.OrderConfirmationActivity;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThreeDSecureFragmentActivity extends CheckoutActivity {
    static final String TAG = ThreeDSecureFragmentActivity.class.getSimpleName();

    public static final String CREDIT_CARD = "CREDIT_CARD";
    /**
     * These static values are read from SettingsManager once, when the class is initialized, and
     * do not change afterwards.
     */
    public static final String OBLARIA_API_BASE_PATH = SettingsManager.getInstance().getUrl("ApiBasePath");
    static final String ECHO_POST = SettingsManager.getInstance().getUrl("EchoPost3DS");
    public static final String PLEASE_WAIT = SettingsManager.getInstance().getString("progress_bar_please_wait");

    WebView webView;
    RelativeLayout progressLayout;
    /**
     * Set through toggleLoading and checkUrl; while true, onLoadResource and checkUrl skip their
     * loading and completion steps.
     */
    boolean orderLoading = false;
    /**
     * Volatile because it is written in WebViewClient callbacks and read in showHTML on the
     * JavaScript bridge thread.
     */
    volatile String loadedPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns right after super.onCreate, so no layout or WebView is set up on this path.
        if (ApiCheckoutManager.hasBeenReset(this)) {
            return;
        }

        setBreadcrumb(CheckoutBreadcrumb.HIDE);
        setHeaderText(null, null);
        disableBottomSheet();

        setContentView(R.layout.activity_threedsecure_wrapper);
        disableDrawer();

        webView = findViewById(R.id.webview);
        progressLayout = findViewById(R.id.progress_layout);

        TextView progressText = findViewById(R.id.progress_text);
        progressText.setText(PLEASE_WAIT);

        if (ApiCheckoutManager.getInstance().getPaymentResponse() != null) {
            setUpWebView();
        } else {
            // Without a payment response there are no ACS values to post, so the screen shows a
            // toast and backs out.
            Toast.makeText(MCApplication.getContext(), SettingsManager.getInstance().getString("ChApi3DInitError", "An Error occurred!"), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        //set up web view for 3ds
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Remote WebView debugging is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The name "HTMLOUT" must match the object that the javascript: URLs in runParseHTML and
        // checkUrlWithJavascript call.
        webView.addJavascriptInterface(new NNJavaScriptInterface(ThreeDSecureFragmentActivity.this), "HTMLOUT");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is recorded at page start so that showHTML checks the page that is
                // loading now, not the one before it.
                loadedPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The spinner replaces the WebView as soon as any resource URL containing
                // ECHO_POST starts loading, before the page finishes.
                if (url.contains(ECHO_POST) && !orderLoading) {
                    toggleLoading(true);
                }

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadedPageUrl = url;
                // Only the echo page is parsed; finishing any other page shows the WebView again.
                if (url.contains(ECHO_POST)) {
                    runParseHTML();
                } else {
                    toggleLoading(false);
                }

                super.onPageFinished(view, url);
            }
        });

        //init the webview with the 3DS page
        String replaced = SettingsManager.getInstance().getString("3dsHtml");
        // Each value is HTML-encoded before it goes into the template markup, so characters such
        // as quotes or ampersands cannot break the form.
        PaymentResponse paymentResponse = ApiCheckoutManager.getInstance().getPaymentResponse();

        replaced = replaced.replace("{ACSURL}", TextUtils.htmlEncode(paymentResponse.getAcsUrl()));
        replaced = replaced.replace("{TERMURL}", TextUtils.htmlEncode(ECHO_POST));
        replaced = replaced.replace("{PAREQ}", TextUtils.htmlEncode(paymentResponse.getPareq()));
        replaced = replaced.replace("{MD}", TextUtils.htmlEncode(paymentResponse.getMd()));

        // The base URL gives the inline page an origin for resolving relative URLs.
        webView.loadDataWithBaseURL(OBLARIA_API_BASE_PATH, replaced, "text/html", StandardCharsets.UTF_8.displayName(), "");
    }

    /**
     * When the bridge calls this, usingJavascript is true, so a URL that is not yet complete does
     * not trigger another JavaScript round trip.
     */
    final void checkUrl(String url, boolean usingJavascript) {
        if (!orderLoading && is3dsComplete(url)) {
            orderLoading = true;

            // Posted to the UI thread because this may run on the JavaScript bridge thread.
            progressLayout.post(new Runnable() {
                @Override
                public void run() {
                    toggleLoading(true);
                }
            });
        } else if (!usingJavascript) {
            checkUrlWithJavascript();
        }
    }

    /**
     * Completion is decided by host alone: any path on the same host as DCReturnUrl counts as
     * done.
     */
    private boolean is3dsComplete(String url) {
        String returnUrl = SettingsManager.getInstance().getString("DCReturnUrl");

        Uri broker = Uri.parse(returnUrl);
        Uri loadedUrl = Uri.parse(url);

        return broker.getHost().equals(loadedUrl.getHost());
    }

    final void runParseHTML() {
        // The innerHTML of the first body element goes to NNJavaScriptInterface.showHTML; the
        // spinner is shown while that happens.
        webView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
        toggleLoading(true);
    }

    private void checkUrlWithJavascript() {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:HTMLOUT.getUrl(document.URL);");
                }
            });
        }
    }

    /**
     * The body is mapped to ThreeDSecureResponse. An empty body or a null result submits nothing
     * and shows the error, whose OK closes this screen.
     */
    final void checkOrderResponse(String json) {
        ThreeDSecureResponse response;

        if (!json.isEmpty()) {
            response = Mapper.object(json, ThreeDSecureResponse.class);
        } else {
            response = null;
        }

        if (response != null) {
            submitOrder(response.getPaRes(), response.getMd());
        } else {
            // Called on the JavaScript bridge thread; the dialog needs the UI thread.
            progressLayout.post(new Runnable() {
                @Override
                public void run() {
                    displayErrorMessage();
                }
            });
        }
    }

    private void submitOrder(String paRes, String md) {
        Update3dPaymentPost post = null;

        String paymentType = CREDIT_CARD;
        PaymentCard paymentCard = null;

        // The first instrument whose method id equals CARD_ID, ignoring case, supplies the card
        // and the type. If none matches, the type stays CREDIT_CARD and the card stays null.
        for (PaymentInstrument instrument : ApiCheckoutManager.getInstance().getOrder().getPaymentInstruments()) {
            if (SelectPaymentMethodActivity.CARD_ID.equalsIgnoreCase(instrument.getPaymentMethodId())) {
                paymentCard = instrument.getPaymentCard();
                paymentType = instrument.getPaymentMethodId();
                break;
            }
        }

        // Sends the "3dVerify" action with the MD and PaRes returned by the echo page, plus the
        // manager's save-card flag.
        post = new Update3dPaymentPost("3dVerify", md, paRes, paymentType, paymentCard,
                ApiCheckoutManager.getInstance().shouldSaveCard());

        ApiCheckoutRestClient.INSTANCE.patchPayment(ApiCheckoutManager.getInstance().getCardPaymentInstrumentIDFromOrder(), TAG, post, new ApiResponseListener<Order>() {

            @Override
            public void onResponse(Order order) {
                // The setting is split on commas with no trimming, so "A,B" gives two statuses,
                // and any spaces around a status stay part of it.
                List<String> successStatuses = new ArrayList<>(Arrays.asList(SettingsManager.getInstance().getString("ChApiOrderCompleteStatuses").split(",")));

                // logic for a successful order
                if (successStatuses.contains(order.getStatus())) {
                    startActivities(OrderConfirmationActivity.getOrderConfirmIntent());
                } else {
                    displayErrorMessage();

                    // Both views are hidden so that only the error dialog remains on screen.
                    if (webView != null && progressLayout != null) {
                        webView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                displayErrorMessage();

                if (webView != null && progressLayout != null) {
                    webView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only OK dismisses it, and OK finishes this activity.
     */
    final void displayErrorMessage() {
        AlertBuilder builder = new AlertBuilder(ThreeDSecureFragmentActivity.this);
        builder.setMessage(SettingsManager.getInstance().getString("DefaultErrorMessage")).setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * Before onCreate finds the views, both are null and the call does nothing, not even setting
     * orderLoading.
     */
    final void toggleLoading(boolean loading) {
        if (webView != null && progressLayout != null) {
            webView.setVisibility(loading ? View.GONE : View.VISIBLE);
            progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
            orderLoading = loading;
        }
    }

    /**
     * Its methods are called by the WebView on its JavaScript bridge thread, not on the UI thread.
     */
    class NNJavaScriptInterface {
        final ThreeDSecureFragmentActivity activity;

        NNJavaScriptInterface(ThreeDSecureFragmentActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            String pageUrl = activity.loadedPageUrl;
            // The body is ignored unless the latest page is the echo page, so HTML from other
            // pages is never treated as a 3-D Secure result.
            if (pageUrl != null && pageUrl.contains(ECHO_POST)) {
                activity.checkOrderResponse(html);
            }
        }

        @JavascriptInterface
        public void getUrl(String url) {
            activity.checkUrl(url, true);
        }
    }
}
