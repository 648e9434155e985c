/*
 * Shows a web page in an embedded WebView whose address is the module's data URL itself, with no
 * separate download. ModuleWebViewClient intercepts every link the page follows: nn4m links go to
 * performAction, mailto links open a mail chooser, tel links open the dialer, and a load error
 * calls removeSelf.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.views;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnhomescreens.R;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ModuleAdapterInterface;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.ProcessActionInterface;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

public class WebModuleView extends BaseView<String> {

    protected WebView webView;

    public WebModuleView(Context context, ProcessActionInterface processActionInterface, ModuleAdapterInterface moduleAdapterInterface, String url) {
        super(context, processActionInterface, moduleAdapterInterface, url);
        LayoutInflater.from(context).inflate(R.layout.module_webview, this, true);

        webView = (WebView) findViewById(R.id.module_webview);
        webView.setWebViewClient(new ModuleWebViewClient());
    }

    @Override
    protected void bindViews(String model) {
        // An empty URL removes the module instead of loading a blank page.
        if (!TextUtils.isEmpty(model)) {
            webView.loadUrl(model);
        } else {
            removeSelf();
        }
    }

    @Override
    protected void downloadData(String dataUrl) {
        // The data URL is passed straight to onResponse as the model; nothing is fetched.
        onResponse(dataUrl);
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = 0;
    }

    public class ModuleWebViewClient extends WebViewClient {
        protected ModuleWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the all-lower and all-upper prefixes match, so a link starting with Nn4m falls
            // through to the other checks.
            if (url.startsWith("nn4m") || url.startsWith("NN4M")) {
                performAction(url);
            } else if (MailTo.isMailTo(url)) {
                MailTo mailto = MailTo.parse(url);
                NNApplication.getContext().startActivity(Intent.createChooser(emailIntent(mailto), NNSettings.string("SendMailText", "Send email...")));
            } else if (url.startsWith("tel:")) {
                NNApplication.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            }

            // Returning true for every URL means the WebView never navigates on its own; links
            // matching none of the branches are simply dropped.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            removeSelf();
        }

        /**
         * Builds a send intent from the parsed mailto fields; a null CC is put as a null extra
         * rather than a one-element array.
         */
        private Intent emailIntent(MailTo mailto) {
            return new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{mailto.getTo()})
                    .putExtra(Intent.EXTRA_TEXT, mailto.getBody())
                    .putExtra(Intent.EXTRA_SUBJECT, mailto.getSubject())
                    .putExtra(Intent.EXTRA_CC, mailto.getCc() == null ? null : new String[]{mailto.getCc()})
                    .setType("message/rfc822");
        }
    }
}
