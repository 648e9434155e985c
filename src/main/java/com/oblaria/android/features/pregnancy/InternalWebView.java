/*
 * Shows HTML passed in the "bumpStageContent" intent extra in a WebView, swapping the view in for
 * a progress bar once the page has finished loading.
 */
package com.oblaria.android.features.pregnancy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.WebViewSingleClient;

public class InternalWebView extends MCActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.internal_web_view_wbyw);

        WebView wv = (WebView) findViewById(R.id.web_view);
        String data = getIntent().getExtras().getString("bumpStageContent");
        final ProgressBar myPB = (ProgressBar) findViewById(R.id.myPB);

        // String.replace changes every literal "310" in the content, not only a single occurrence.
        String adjData = data.replace("310", "100%"); //this value is in css

        WebViewSingleClient wvc = new WebViewSingleClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs when loading ends; until then the progress bar stays visible.
                view.setVisibility(View.VISIBLE);
                myPB.setVisibility(View.INVISIBLE);
            }
        };
        wv.setWebViewClient(wvc);

        // The page body comes from the string itself as text/html in UTF-8, with no base URL and
        // no history URL.
        wv.loadDataWithBaseURL(null, adjData, "text/html", "UTF-8", null);
    }

}
