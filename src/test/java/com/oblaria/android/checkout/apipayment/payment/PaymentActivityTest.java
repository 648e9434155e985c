/*
 * Drives the payment screens under Robolectric, with checkout state seeded straight into the
 * ApiCheckoutManager singleton instead of through earlier screens. Two tests open PaymentActivity
 * with FragmentToDisplay 0 and check the card form: once for its place under the checkout header
 * and once after a recreate. A third opens the 3-D Secure page over a seeded payment answer and
 * feeds it a body that cannot be read. ShopApiRequests keeps each test's shop requests instead of
 * sending them and clears them afterwards.
 */
package com.oblaria.android.checkout.apipayment.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.oblaria.android.R;
import com.oblaria.android.ScreenSteps;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.basket.BasketModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void keepRequests() {
        // This must run before any activity is built, because only requests added after the
        // keeping queue is installed end up in the kept list.
        ShopApiRequests.keep();
        ScreenSteps.holdNetwork();
    }

    @After
    public void releaseRequests() {
        // Empties the kept list and sets both request queues back to null, so later tests do not
        // see this test's requests.
        ShopApiRequests.release();
        ScreenSteps.releaseNetwork();
    }

    @Test
    public void aGuestsPaymentOpensOnTheCardFormBelowTheCheckoutHeader() throws Exception {
        // The manager is a singleton that outlives a single test, so it is reset before the basket
        // is set. Otherwise a customer or payment left by another test could change what the
        // screen shows.
        ApiCheckoutManager.getInstance().resetInstance();
        ApiCheckoutManager.getInstance().setBasketModel(Mapper.object("{\"basket_id\":\"b1\",\"order_total\":27.0}", BasketModel.class));
        PaymentActivity payment = ScreenSteps.open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("FragmentToDisplay", 0));

        // FragmentToDisplay 0 is expected to put CardDetailsFragment into the container.
        assertTrue(payment.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CardDetailsFragment);
        View form = payment.findViewById(R.id.container);
        View header = payment.findViewById(R.id.checkout_header_view);
        int[] formAt = new int[2];
        int[] headerAt = new int[2];
        form.getLocationInWindow(formAt);
        header.getLocationInWindow(headerAt);
        // getLocationInWindow fills x and y into the two-element arrays. The form's y must be at
        // or below the header's bottom: a header at y 0 with height 56 needs the form at y 56 or
        // more. A height of 0 would mean the form was never laid out.
        assertTrue(form.getHeight() > 0 && formAt[1] >= headerAt[1] + header.getHeight());
    }

    @Test
    public void theCardFormIsShownOnceAfterTheScreenTurns() throws Exception {
        ApiCheckoutManager.getInstance().resetInstance();
        ApiCheckoutManager.getInstance().setBasketModel(Mapper.object("{\"basket_id\":\"b1\",\"order_total\":27.0}", BasketModel.class));
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("FragmentToDisplay", 0)).setup();

        // recreate destroys and rebuilds the activity as a configuration change does. A screen
        // that adds its fragment again on every create would leave two children here.
        payment.recreate();
        ViewGroup container = payment.get().findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertTrue(payment.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof CardDetailsFragment);
    }

    @Test
    public void aThreeDSecureAnswerThatCannotBeReadShowsTheError() throws Exception {
        ApiCheckoutManager.getInstance().resetInstance();
        // Only the three fields of the payment response are seeded; no basket is set for this
        // page.
        ApiCheckoutManager.getInstance().setPaymentResponse(Mapper.object("{\"AcsUrl\":\"https://api.example/v1/payment/3ds/acs\","
                + "\"PaReq\":\"req\",\"MD\":\"md\"}", Order.OcapiCustomResponse.PaymentResponse.class));
        ThreeDSecureFragmentActivity page = ScreenSteps.open(new Intent(RuntimeEnvironment.getApplication(), ThreeDSecureFragmentActivity.class));

        // An empty string is the unreadable answer. Idling the main looper lets any alert posted
        // to it appear before its message is compared with the DefaultErrorMessage setting.
        page.checkOrderResponse("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsManager.getInstance().getString("DefaultErrorMessage"), ScreenSteps.alertMessage());
    }
}
