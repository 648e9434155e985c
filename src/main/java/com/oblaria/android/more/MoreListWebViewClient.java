/*
 * Decides what happens to links clicked inside MoreList's web view. Links starting with "nn4mmc::"
 * go to the action manager, and any other link asks before opening outside the app. A finished
 * page clears the progress.
 */
package com.oblaria.android.more;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

class MoreListWebViewClient extends WebViewClient {
    final MoreList moreList;

    MoreListWebViewClient(MoreList moreList) {
        this.moreList = moreList;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("nn4mmc::")) {
            NNActionManager.INSTANCE.processAction(url, moreList);
        } else {
            // Ask before leaving the app for any other link
            moreList.showAlertToLeaveApp(url);
        }
        // Returning true keeps the web view from loading any link itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        moreList.dismissProgressDialog();
    }
}
