/*
 * Shows a Facebook Like page in a transparent WebView whose scripts may open pop-up windows. Each
 * pop-up is a new WebView appended to the facebookLikeContent frame and shares the same clients. A
 * progress indicator appears before the first load and is dismissed whenever a page finishes in
 * the main view or in a pop-up. When script closes a pop-up, the last view added to the frame is
 * removed, the user is thanked and the activity finishes.
 */
package com.oblaria.android.more;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

@SuppressLint("SetJavaScriptEnabled")
public class FacebookLikeActivity extends MCActivity {

    static final String TAG = FacebookLikeActivity.class.getSimpleName();
    FrameLayout facebookLikeContent;
    private String facebookLikeHtml;
    private WebView facebookWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_like);

        // The settings key FacebookLike supplies the URL loaded into the view below.
        facebookLikeHtml = SettingsManager.getInstance().getUrl("FacebookLike");

        facebookWebView = (WebView) findViewById(R.id.facebookLike);
        facebookLikeContent = ((FrameLayout)findViewById(R.id.facebookLikeContent));

        // Listen to links on the webview.
        facebookWebView.setWebViewClient(new FaceBookClient());

        // Be able to create new windows aka Popups.
        facebookWebView.setWebChromeClient(new MyChromeClient());
        
        WebSettings  ws = facebookWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Both window settings are needed for script calls to window.open to reach
        // MyChromeClient.onCreateWindow; without multiple-window support the WebView loads pop-ups
        // in the same view.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportMultipleWindows(true);

        showProgress();

        facebookWebView.loadUrl(facebookLikeHtml);
        facebookWebView.setBackgroundColor(Color.TRANSPARENT);

        facebookWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    class FaceBookClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself, so navigation stays inside
            // this screen.
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Pop-ups use this client too, so a page finishing in a pop-up also reaches this
            // dismiss.
            dismissProgressDialog();
            super.onPageFinished(view, url);
        }
    }

    final class MyChromeClient extends WebChromeClient {
        @Override
        public final boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

            WebView.WebViewTransport transport;
            // The pop-up gets JavaScript but not the window settings of the main view, and it
            // shares this chrome client so its closing comes back to onCloseWindow.
            WebView newWebView = new WebView(FacebookLikeActivity.this);

            WebSettings settings = newWebView.getSettings();
            settings.setJavaScriptEnabled(true);

            newWebView.setWebChromeClient(this);
            newWebView.setWebViewClient(new FaceBookClient());

            facebookLikeContent.addView(newWebView);
            // The WebView only loads the requested pop-up once the new view is set on the
            // transport in resultMsg and the message is sent; returning true reports that the
            // window was created.
            transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public final void onCloseWindow(WebView window) {
            // The window argument is not used: the last child of the frame is removed, which is
            // the most recent pop-up added in onCreateWindow.
            facebookLikeContent.removeViewAt(facebookLikeContent.getChildCount() - 1);
            Toast.makeText(FacebookLikeActivity.this, "Thank you for liking us on Facebook.", Toast.LENGTH_LONG).show();
            finish();
        }

    }
}
