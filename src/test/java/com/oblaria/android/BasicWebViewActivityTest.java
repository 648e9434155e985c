/*
 * Checks BasicWebViewActivity when it is opened with a URL, a settings key naming a URL, inline
 * HTML, or a content id. Each activity is built with a single extra and taken through setup.
 * Loads, the page-finished script and link handling are observed through Robolectric's
 * ShadowWebView, and started activities are read from the application's shadow. The offline case
 * is made by clearing the active network, and the content case waits until the activity finishes.
 */
package com.oblaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblaria.android.more.MoreList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The web content page: a URL (or the settings key of one) is loaded and the site's script added
 * when it has finished, inline HTML is shown on the site's base path, CMS content that can't be
 * had closes the page, links to mail, phone and app actions leave the page, and offline the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicWebViewActivityTest {

    /**
     * Builds the activity with the one given extra and takes it through create, start and resume.
     */
    private static BasicWebViewActivity open(String extra, String value) {
        return Robolectric.buildActivity(BasicWebViewActivity.class, new Intent().putExtra(extra, value)).setup().get();
    }

    /**
     * Each call removes one intent from the started list, so the calls must follow the order the
     * activities were started in.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPageIsLoadedScriptedAndItsLinksHandedOn() {
        // "HelpSectionURL" is a settings key that is resolved to the page's address before
        // loading.
        BasicWebViewActivity page = open("URL", "HelpSectionURL");
        WebView web = page.webview;
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.example/help", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // Calling onPageFinished directly causes the script to be loaded as a javascript: URL,
        // which then becomes the last URL loaded.
        client.onPageFinished(web, "https://www.example/help");
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:(function(){var e=document.getElementsByTagName('header');"));
        assertTrue(shadow.getLastLoadedUrl().endsWith("HTMLOUT.finishInjection();"));

        // Returning true means the page handles the link itself. For mailto it starts a chooser
        // whose EXTRA_INTENT is an ACTION_SENDTO intent for the same address.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:01000000000"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        // A link in the lower-case "nn4mmc::" form is still handled as an app action and opens
        // MoreList.
        assertTrue(client.shouldOverrideUrlLoading(web, "nn4mmc::GOTO_MORE"));
        assertEquals(MoreList.class.getName(), nextStarted().getComponent().getClassName());
        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.example/help/returns"));
    }

    @Test
    public void htmlIsShownOnTheBasePathAndOfflineThePageCloses() {
        BasicWebViewActivity html = open("HTML", "<p>Hello</p>");
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(html.webview).getLastLoadDataWithBaseURL();
        // Inline HTML is loaded with the site's root as its base URL, and its text is passed
        // through unchanged.
        assertEquals("https://www.example/", shown.baseUrl);
        assertEquals("<p>Hello</p>", shown.data);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page shows the offline toast and finishes during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BasicWebViewActivity offline = open("URL", "https://www.example/terms");
        assertEquals("You are offline. Please check your connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void contentThatCantBeHadClosesThePage() throws Exception {
        // nothing here answers the content API (ChApiGetContent)
        BasicWebViewActivity content = open("com.mothecare.android.EXTRA_CONTENT_ID", "privacy-policy");
        // The same bounded wait as in other tests: up to 600 looper steps of 100 ms, ending as
        // soon as the activity is finishing.
        for (int wait = 0; wait < 600 && !content.isFinishing(); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(content.isFinishing());
        // A content id with no answer ends in the generic error toast and a closed page.
        assertEquals("Sorry, something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
