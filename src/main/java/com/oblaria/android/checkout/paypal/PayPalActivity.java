package com.oblaria.android.checkout.paypal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.model.UpdatePayment;
import com.oblaria.android.checkout.ordercomplete.OrderConfirmationActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class PayPalActivity extends CheckoutActivity {

    private static final String TAG = PayPalActivity.class.getSimpleName();

    private static final String OBLARIA_WEBSITE_URL = SettingsManager.getInstance()
            .getUrl("OblariaWebSiteUrl");

    // setting strings
    private static final String SETTING_STRING_PAYPAL_SUCCESS = "PayPalCallSuccessText";
    private static final String SETTING_STRING_PAYPAL_ERROR = "PayPalSuccessError";
    private static final String SETTING_STRING_PAYPAL_CANCEL = "PayPalCallCancelText";

    WebView webview;
    private FrameLayout paypalProgressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showProgress();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_checkout_layout);
        disableDrawer();
        setHeaderText(null, null);
        setBreadcrumb(CheckoutBreadcrumb.HIDE);
        disableBottomSheet();

        UpdatePayment.isGuest = ApiCheckoutManager.getInstance().isGuest();

        webview = this.findViewById(R.id.webview);
        paypalProgressLayout = this.findViewById(R.id.paypal_progress_layout);

        toggleLoading(true);

        initWebView();
    }

    @Override
    public void onBackPressed() {
        // end checkout process here
        finishPayPalError();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        webview.setWebViewClient(new MCWebViewClient(this));

        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new NNJavaScriptInterface(this), "HTMLOUT");

        // get the PayPal URL and the PayPal Token from the payment response and load it in the web view.
        if(ApiCheckoutManager.getInstance().getPaymentResponse() != null
                && !TextUtils.isEmpty(ApiCheckoutManager.getInstance().getPaymentResponse().getPaypalUrl())
                && !TextUtils.isEmpty(ApiCheckoutManager.getInstance().getPaymentResponse().getPaypalToken())){
            String loadUrl = ApiCheckoutManager.getInstance().getPaymentResponse()
                    .getPaypalUrl().replace("{0}", ApiCheckoutManager.getInstance().getPaymentResponse().getPaypalToken());
            webview.loadUrl(loadUrl);
        } else {
            Toast.makeText(MCApplication.getContext(),  SettingsManager.getInstance().getString(SETTING_STRING_PAYPAL_ERROR), Toast.LENGTH_SHORT).show();
            finishPayPalError();
        }
    }

    /**
     * Checks whether the url contains a success redirect that should be processed
     * @param url The url parsed from the webview on screen
     * @param evaulatingPageContents true when the url was read from the page by the javascript interface
     */
    final void checkUrl(String url, boolean evaulatingPageContents) {
        if (url.contains(SettingsManager.getInstance().getString(SETTING_STRING_PAYPAL_SUCCESS))) {
            toggleLoading(true);
            runShowHtml();

        } else if (!evaulatingPageContents) {
            // ask the page for its current url
            getUrlFromWebView();
        }
    }

    /**
     * runs the show html javascript to allow reading of the on screen html in the interface
     */
    final void runShowHtml() {
        if(webview != null)
            webview.post(new ShowHtmlRunnable(this));
    }

    /**
     * runs the get url javascript to pass the current page url to the interface
     */
    private void getUrlFromWebView() {
        if(webview != null)
            webview.post(new GetUrlRunnable(this));
    }

    /**
     * Called from the javascript interface once the success page is shown. Completes the order
     * via the API using the PayPal payment instrument of the order
     */
    public void payPalOrderComplete() {
        showProgress();
        setCanCancelProgressDialog(false);

        UpdatePayment.UpdatePaymentPayPal payPalPayment = new UpdatePayment.UpdatePaymentPayPal("authVerify",
                ApiCheckoutManager.getInstance().getPaymentInstrument().getPaymentMethodId());

        ApiCheckoutRestClient.INSTANCE.patchPayment(ApiCheckoutManager.getInstance().getPayPalPaymentInstrumentIDFromOrder(), TAG,
                payPalPayment, new OrderCompleteListener(this));
    }

    /**
     * Called to proceed with the transaction to the confirmation screen
     */
    final void proceed(){
        //Start the OrderConfirmationActivity
        startActivities(OrderConfirmationActivity.getOrderConfirmIntent());
    }

    /**
     * The transaction has failed. Guests just finish the activity, otherwise the order is failed
     * via the API
     */
    final void finishPayPalError(){
        if(ApiCheckoutManager.getInstance().isGuest()) {
            finish();
        } else {
            showProgress();
            ApiCheckoutRestClient.INSTANCE.failOrder(new FailOrderListener(this));
        }
    }

    /**
     * Toggle the visibility of the loading layout
     * @param isLoading true to show the progress dialog and false to hide it.
     */
    final void toggleLoading(boolean isLoading){
        if(paypalProgressLayout != null) {
            if (isLoading) {
                paypalProgressLayout.setVisibility(View.VISIBLE);
                showProgress();
            } else {
                dismissProgressDialog();
                paypalProgressLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
