/*
 * Walks a guest through the details form. The form definition is handed straight to the
 * CheckoutFormFragment, fields are typed, and proceed is clicked first with the phone missing and
 * then with every required field filled. The captured PUT of the basket customer is checked and
 * answered through ShopApiRequests. After that, the next screen and the customer stored in
 * ApiCheckoutManager are asserted.
 */
package com.oblaria.android.checkout.guest;

import static com.oblaria.android.ScreenSteps.heldRequests;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.ScreenSteps.texts;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.oblaria.android.R;
import com.oblaria.android.ScreenSteps;
import com.oblaria.android.account.accountforms.AccountValidationEditText;
import com.oblaria.android.checkout.CheckoutFormFragment;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.shippingoptions.ShippingOptionsActivity;
import com.cyrolor.framework.nnforms.form.model.FullForm;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuestDetailsActivityTest {

    /** The guest form as the forms service describes it. */
    static final String GUEST_FORM = "{\"Sections\":[{\"Section Name\":\"Your details\",\"Rows\":["
            + "{\"Form Field\":\"{EMAIL}\",\"Type\":\"EMAIL\",\"Label\":\"Email\",\"Required\":true},"
            + "{\"Form Field\":\"{TITLE}\",\"Type\":\"TEXT\",\"Label\":\"Title\"},"
            + "{\"Form Field\":\"{FIRSTNAME}\",\"Type\":\"TEXT\",\"Label\":\"First name\",\"Required\":true},"
            + "{\"Form Field\":\"{LASTNAME}\",\"Type\":\"TEXT\",\"Label\":\"Last name\",\"Required\":true},"
            + "{\"Form Field\":\"{PHONE}\",\"Type\":\"NUMERIC\",\"Label\":\"Phone\",\"Required\":true}]}],\"URLs\":[]}";

    @Before
    public void keepRequests() {
        // Installed before the screen opens, so the customer request it queues later is kept
        // rather than sent.
        ShopApiRequests.keep();
        ScreenSteps.holdNetwork();
    }

    @After
    public void releaseRequests() {
        ShopApiRequests.release();
        ScreenSteps.releaseNetwork();
    }

    @Test
    public void aGuestsDetailsGoOnTheBasketAndLeadToTheDeliveryOptions() throws Exception {
        // The singleton manager is reset first, so a customer or basket from another test cannot
        // take part.
        ApiCheckoutManager.getInstance().resetInstance();
        // as the basket's own answer sets them
        ApiCheckoutManager.getInstance().setBasketId("b1");
        ApiCheckoutManager.getInstance().setBasketModel(Mapper.object("{\"basket_id\":\"b1\"}", BasketModel.class));
        GuestDetailsActivity guest = ScreenSteps.open(new Intent(RuntimeEnvironment.getApplication(), GuestDetailsActivity.class));

        assertTrue(texts(guest.getWindow().getDecorView()).contains("Guest checkout"));
        // The form definition request is looked up among ScreenSteps' held requests by its full
        // URL, not in ShopApiRequests. The test then answers it itself through onResponse.
        assertTrue(heldRequests().contains("https://api.example/v1/forms/checkout-guest"));
        // The loop keeps the last CheckoutFormFragment found among the manager's fragments. If
        // there is none, form stays null and the onResponse call below fails with a
        // NullPointerException.
        CheckoutFormFragment form = null;
        for (Fragment fragment : guest.getSupportFragmentManager().getFragments()) {
            form = fragment instanceof CheckoutFormFragment ? (CheckoutFormFragment) fragment : form;
        }
        // Passing the parsed FullForm to onResponse builds the fields as the forms service's
        // answer would: four required fields and an optional title.
        form.onResponse(Mapper.object(GUEST_FORM, FullForm.class));

        // Every required field except the phone is filled, so validation can only stop on the
        // phone.
        type(form, "{EMAIL}", "jo@example.com");
        type(form, "{FIRSTNAME}", "Jo");
        type(form, "{LASTNAME}", "Bloggs");
        View proceed = form.getView().findViewById(R.id.checkout_form_button);
        proceed.performClick();
        // The toast names the missing field by its label, and the empty kept list shows that
        // validation runs before anything is queued.
        assertEquals("Phone is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopApiRequests.sent().isEmpty());

        type(form, "{PHONE}", "07700900123");
        proceed.performClick();
        // last idles the main looper before searching, so a request queued from a posted task is
        // found too. The basket id b1 set above is part of the path.
        Request<?> customer = last("/baskets/b1/customer");
        assertEquals(Request.Method.PUT, customer.getMethod());
        // The body is decoded as UTF-8 and read as JSON; only its email is checked.
        assertEquals("jo@example.com", Mapper.get().readTree(body(customer)).get("email").asText());

        // answer runs this JSON through the request's own parser and delivers the result to its
        // listener on the main looper, as a 200 from the server would.
        answer(customer, "{\"basket_id\":\"b1\",\"customer_info\":{\"customer_id\":\"g1\",\"email\":\"jo@example.com\"}}");
        assertEquals(ShippingOptionsActivity.class.getName(), started().getComponent().getClassName());
        // The customer id comes from the server's answer, which has no name or phone. The typed
        // last name and phone must therefore be kept alongside it on the stored customer.
        assertEquals("g1", ApiCheckoutManager.getInstance().getCustomer().getCustomerId());
        assertEquals("Bloggs", ApiCheckoutManager.getInstance().getCustomer().getLastName());
        assertEquals("07700900123", ApiCheckoutManager.getInstance().getCustomer().getPhoneMobile());
    }

    /**
     * Fields are found by their Form Field key used as the view tag, for example {PHONE}. A key
     * the form lacks gives null and a NullPointerException.
     */
    private static void type(CheckoutFormFragment form, String field, String text) {
        ((AccountValidationEditText) form.getView().findViewWithTag(field)).getEditText().setText(text);
    }
}
