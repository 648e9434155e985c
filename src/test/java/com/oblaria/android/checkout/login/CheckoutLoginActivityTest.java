/*
 * Tests the checkout sign-in screen. A malformed email and a short password are refused with
 * alerts and no request. A valid sign-in sends a Basic-auth POST, and its answer leads to a new
 * basket POST built from the seeded basket's lines, whose answer opens quick checkout. Other tests
 * cover the guest button and a checkout marked not valid. openFromTheBag seeds basket b1 in
 * ApiCheckoutManager before opening the screen, and ShopApiRequests keeps every request instead of
 * sending it.
 */
package com.oblaria.android.checkout.login;

import static com.oblaria.android.ScreenSteps.alertMessage;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblaria.android.ScreenSteps;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.guest.GuestDetailsActivity;
import com.oblaria.android.checkout.quickcheckout.QCheckoutActivity;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckoutLoginActivityTest {

    @Before
    public void keepRequests() {
        // Installed before each test, so every request the screen queues is kept and none goes
        // out.
        ShopApiRequests.keep();
    }

    @After
    public void releaseRequests() {
        ShopApiRequests.release();
    }

    @Test
    public void signInChecksTheDetailsSendsThemAndMovesTheBasketToTheCustomer() throws Exception {
        CheckoutLoginActivity login = openFromTheBag();

        // Each refused attempt breaks one rule. The first email has no dot after the @ while its
        // password has eight characters; the second has a valid email and a seven-character
        // password.
        signIn(login, "jo@example", "secret12");
        assertEquals("Please enter a valid email address.", alertMessage());
        signIn(login, "jo@example.com", "secret1");
        assertEquals("Your password is too short.", alertMessage());
        // Neither refused attempt may add a request to the keeping queue.
        assertTrue(ShopApiRequests.sent().isEmpty());

        signIn(login, "jo@example.com", "secret12");
        Request<?> auth = last("/customers/auth");
        assertEquals(Request.Method.POST, auth.getMethod());
        // The header must be Basic followed by the Base64 of email:password without line breaks,
        // so both typed values must reach it unchanged.
        assertEquals("Basic " + Base64.encodeToString("jo@example.com:secret12".getBytes(), Base64.NO_WRAP),
                auth.getHeaders().get("Authorization"));
        // The client id header must carry this exact fixed value.
        assertEquals("app-client-id-0001", auth.getHeaders().get("x-dw-client-id"));
        assertEquals("credentials", Mapper.get().readTree(body(auth)).get("type").asText());

        // Answering the auth request as a registered customer is what makes the screen send the
        // basket request found next.
        answer(auth, "{\"customer_id\":\"c1\",\"email\":\"jo@example.com\",\"auth_type\":\"registered\"}");
        // last matches any URL containing /baskets and takes the newest one, which is the request
        // sent after sign-in.
        Request<?> basket = last("/baskets");
        JsonNode sent = Mapper.get().readTree(body(basket));
        // The new basket repeats the seeded line P1 with quantity 2 and carries the email from the
        // sign-in answer.
        assertEquals("P1", sent.get("product_items").get(0).get("product_id").asText());
        assertEquals(2, sent.get("product_items").get(0).get("quantity").asInt());
        assertEquals("jo@example.com", sent.get("customer_info").get("email").asText());

        // The new basket b2 coming back is what must start quick checkout and finish sign-in.
        answer(basket, "{\"basket_id\":\"b2\",\"product_items\":[{\"product_id\":\"P1\",\"quantity\":2}]}");
        assertEquals(QCheckoutActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aGuestGoesOnToTheirDetails() throws Exception {
        CheckoutLoginActivity login = openFromTheBag();

        // The guest button goes on without any sign-in request.
        login.binding.checkoutLoginGuest.performClick();

        assertEquals(GuestDetailsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCheckoutNotStartedFromTheBagGoesBackToIt() throws Exception {
        // Marking the checkout invalid stands for one not started from the bag, so the screen is
        // expected to send the user to BasketActivity and finish itself.
        ApiCheckoutManager.getInstance().setValid(false);

        CheckoutLoginActivity login = ScreenSteps.open(new Intent(RuntimeEnvironment.getApplication(), CheckoutLoginActivity.class));

        assertEquals(BasketActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** The bag starts a new checkout, whose basket the shop has made from the bag's lines, then opens sign-in. */
    private static CheckoutLoginActivity openFromTheBag() throws Exception {
        // Reset first because the manager is a singleton shared across tests. The line's price is
        // only filler; the tests check only its id and quantity.
        ApiCheckoutManager.getInstance().resetInstance();
        ApiCheckoutManager.getInstance().setBasketId("b1");
        ApiCheckoutManager.getInstance().setBasketModel(Mapper.object(
                "{\"basket_id\":\"b1\",\"product_items\":[{\"product_id\":\"P1\",\"quantity\":2,\"price_after_item_discount\":398.0}]}",
                BasketModel.class));
        return ScreenSteps.open(new Intent(RuntimeEnvironment.getApplication(), CheckoutLoginActivity.class));
    }

    private static void signIn(CheckoutLoginActivity login, String email, String password) {
        login.binding.checkoutLoginEmailEntry.setText(email);
        login.binding.checkoutLoginPasswordEntry.setText(password);
        login.binding.checkoutLoginSignin.performClick();
    }
}
