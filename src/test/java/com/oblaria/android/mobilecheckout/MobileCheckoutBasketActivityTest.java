/*
 * Drives the bag screen with mobile checkout switched on. A basket line is added, the GOTO_BAG
 * action opens MobileCheckoutBasketActivity, and its checkout button posts the lines to
 * /checkout/web/items. A parsed website answer is then fed back, so the test can see which web
 * checkout screen starts and with which extras. Setup turns the MobileCheckoutSwitch setting on,
 * empties the shared basket and makes ShopApiRequests keep outgoing requests; teardown writes the
 * saved setting back and releases them. The two tests differ in whether the answer lists calls to
 * make before the checkout opens.
 */
package com.oblaria.android.mobilecheckout;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.setting;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.ScreenSteps.texts;
import static com.oblaria.android.ScreenSteps.waitFor;
import static com.oblaria.android.checkout.api.ShopApiRequests.answerParsed;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblaria.android.R;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.mobilecheckout.model.MobileCheckoutResponse;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckoutBasketActivityTest {

    /**
     * Holds the value that setting returned when the switch was turned on, which teardown writes
     * back so later tests see the switch as it was.
     */
    private String webCheckout;

    @Before
    public void webCheckoutOn() {
        webCheckout = setting("MobileCheckoutSwitch", "1");
        // The basket is a process-wide INSTANCE, so it is wiped first; a line left by another test
        // would change the quantity and total asserted below.
        MCBasketManager.INSTANCE.wipeBasket();
        // keep has to run before any request is made so that last can find the items post after
        // the click.
        ShopApiRequests.keep();
    }

    @After
    public void webCheckoutBack() {
        setting("MobileCheckoutSwitch", webCheckout);
        ShopApiRequests.release();
    }

    @Test
    public void theBagHandsItsLinesToTheWebsiteAndOpensItsCheckout() throws Exception {
        // One line of quantity 2 at 199.0 each, so the screen should show the unit price £199.00
        // and a total of 2 × 199.0 = £398.00.
        MCBasketManager.INSTANCE.addItem(new BasketViewItem("MP1", "P1", "Pram", "Grey", "One size", 199.0, 199.0, null,
                new String[]{"https://img.example/P1.jpg"}, 2, "standard"));

        // act resolves the action to the Intent it would start, so checking its component proves
        // the switch routes the bag to this screen before it is opened.
        Intent bag = act("NN4MMC::GOTO_BAG");
        assertEquals(MobileCheckoutBasketActivity.class.getName(), bag.getComponent().getClassName());
        MobileCheckoutBasketActivity basket = open(bag);
        List<String> shown = texts(basket.getWindow().getDecorView());
        // Passing the shown texts as the message prints everything on screen when containsAll
        // fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Pram", "£199.00", "2", "Total", "£398.00")));

        basket.findViewById(R.id.checkoutBasketButton).performClick();
        // The click posts the basket, and last picks the most recent kept request to that path.
        Request<?> items = last("/checkout/web/items");
        JsonNode sent = Mapper.get().readTree(body(items));
        // The body is a JSON array with one element per line, carrying the quantity as "2" and the
        // second constructor argument as catEntryId.
        assertEquals("2", sent.get(0).get("quantity").asText());
        assertEquals("P1", sent.get(0).get("catEntryId").asText());

        // the website's answer: sign in and fill its basket, then check out, leaving within its pages
        answerParsed(items, Mapper.object("{\"calls\":[{\"url\":\"https://api.example/web/login\",\"post\":\"email=jo%40example.com\","
                + "\"headers\":{\"X-Session\":\"s1\"}}],\"exceptions\":[\"www.example/checkout\",\"pay.example\"],"
                + "\"action\":\"NN4MMC::GOTO_MOBILE_WEB_CHECKOUT::https://www.example/checkout/login\"}", MobileCheckoutResponse.class));
        // the calls go out (nothing answers them) and the checkout opens after the last one
        Intent[] checkout = new Intent[1];
        // started gives the next started Intent or null; the one-element array lets the lambda
        // store it, and waitFor polls until it is non-null.
        assertTrue(waitFor(() -> (checkout[0] = started()) != null));
        assertEquals(MobileCheckoutWebViewActivity.class.getName(), checkout[0].getComponent().getClassName());
        // The URL after the GOTO_MOBILE_WEB_CHECKOUT prefix in the answer's action becomes the
        // MOBILE_CHECKOUT_URL extra.
        assertEquals("https://www.example/checkout/login", checkout[0].getStringExtra("MOBILE_CHECKOUT_URL"));
        // The exceptions array arrives as a string list in the same order.
        assertEquals(Arrays.asList("www.example/checkout", "pay.example"), checkout[0].getStringArrayListExtra("MOBILE_CHECKOUT_EXCEPTIONS"));
    }

    @Test
    public void aWebsiteThatNeedsNoCallsStillOpensItsCheckout() throws Exception {
        MCBasketManager.INSTANCE.addItem(new BasketViewItem("MP1", "P1", "Pram", "Grey", "One size", 199.0, 199.0, null,
                new String[]{"https://img.example/P1.jpg"}, 1, "standard"));
        MobileCheckoutBasketActivity basket = open(act("NN4MMC::GOTO_BAG"));
        basket.findViewById(R.id.checkoutBasketButton).performClick();

        // An empty calls array: with nothing to send first, the checkout still has to start.
        answerParsed(last("/checkout/web/items"), Mapper.object("{\"calls\":[],\"exceptions\":[\"www.example/checkout\"],"
                + "\"action\":\"NN4MMC::GOTO_MOBILE_WEB_CHECKOUT::https://www.example/checkout/login\"}", MobileCheckoutResponse.class));
        Intent[] checkout = new Intent[1];
        assertTrue(waitFor(() -> (checkout[0] = started()) != null));
        assertEquals("https://www.example/checkout/login", checkout[0].getStringExtra("MOBILE_CHECKOUT_URL"));
    }
}
