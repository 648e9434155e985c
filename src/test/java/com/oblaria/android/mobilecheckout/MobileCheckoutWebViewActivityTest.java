/*
 * Opens MobileCheckoutWebViewActivity from a GOTO_MOBILE_WEB_CHECKOUT action and calls its
 * WebViewClient callbacks directly through Robolectric's shadow. The first test checks which URLs
 * the web view keeps, the JavaScript loaded after a checkout page finishes, and how the progress
 * overlay follows page loads. The second follows a confirmation page: its body is read out, passed
 * to sendToBackend and posted to /checkout/web/complete. The parsed answer then shows a thank-you
 * dialog whose button empties the basket and goes home. ShopApiRequests keeps requests between
 * setup and teardown so the complete post can be found and answered.
 */
package com.oblaria.android.mobilecheckout;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.checkout.api.ShopApiRequests.answerParsed;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.model.OrderCompleteResponseWrapper;
import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckoutWebViewActivityTest {

    private MobileCheckoutWebViewActivity checkout;
    private WebView page;
    private WebViewClient client;

    @Before
    public void openCheckout() throws Exception {
        ShopApiRequests.keep();
        checkout = open(act("NN4MMC::GOTO_MOBILE_WEB_CHECKOUT::https://www.example/checkout/login::www.example/checkoutSEPARATEDpay.example"));
        page = checkout.webView;
        // The test invokes the client's callbacks itself, so no real page ever loads.
        client = shadowOf(page).getWebViewClient();
    }

    @After
    public void releaseRequests() {
        ShopApiRequests.release();
    }

    @Test
    public void theCheckoutStaysWithinItsPagesAndHidesTheSitesHeaderOnThem() {
        assertEquals("https://www.example/checkout/login", shadowOf(page).getLastLoadedUrl());
        // false lets the web view load the URL itself: both the checkout path and the payment host
        // match the allowed entries, while /offers below matches neither and returns true.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.example/checkout/delivery"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://pay.example/3ds?id=1"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example/offers"));

        client.onPageFinished(page, "https://www.example/checkout/delivery");
        // On a checkout page the finished load is followed by a javascript: URL whose script ends
        // by calling HTMLOUT.finishInjection().
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("HTMLOUT.finishInjection();"));

        client.onPageStarted(page, "https://pay.example/3ds", null);
        // The overlay is shown from onPageStarted until onPageFinished hides it again.
        assertEquals(View.VISIBLE, checkout.progressFrameLayout.getVisibility());
        client.onPageFinished(page, "https://pay.example/3ds");
        assertEquals(View.GONE, checkout.progressFrameLayout.getVisibility());
    }

    @Test
    public void theConfirmationPageIsReadForTheOrderNumberAndThenTheBagIsEmptied() throws Exception {
        // A line is added so that its removal after the order can be observed.
        MCBasketManager.INSTANCE.addItem(new BasketViewItem("MP1", "P1", "Pram", "", "", 199.0, 199.0, null,
                new String[]{""}, 1, "standard"));

        client.onPageFinished(page, "https://www.example/checkout/confirmation?o=1");
        // Idling runs the main-thread work posted by onPageFinished before the last loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // On a confirmation URL the body's innerHTML is handed back through the HTMLOUT bridge's
        // showHTML.
        assertEquals("javascript:HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML);",
                shadowOf(page).getLastLoadedUrl());

        // Calls what the bridge would call, and the HTML must reach the complete request unchanged
        // as its body.
        checkout.sendToBackend("<p>Order 10042</p>");
        Request<?> complete = last("/checkout/web/complete");
        assertEquals("<p>Order 10042</p>", body(complete));
        // The dialog's message is built from the orderNumber in this answer.
        answerParsed(complete, Mapper.object("{\"success\":true,\"response\":{\"orderNumber\":\"10042\"}}",
                OrderCompleteResponseWrapper.class));

        AlertDialog placed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you. Your order number is 10042.", shadowOf(placed).getMessage().toString());
        placed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's follow-up work run before the basket quantity and the started
        // home screen are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MCBasketManager.INSTANCE.getQuantity());
        assertEquals(MCHomeScreenActivity.class.getName(), started().getComponent().getClassName());
    }
}
