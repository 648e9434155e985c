/*
 * Tests order submission and the confirmation screen, with shop requests kept so they can be
 * answered by hand. SubmitOrder is built over an activity and reads the checkout state prepared in
 * the ApiCheckoutManager and QCheckoutManager singletons. The test answers its requests in a
 * chain: the basket payment instrument, then the order, then the order's payment with the saved
 * card. guestsConfirmation sets a customer and a placed order, then opens
 * OrderConfirmationActivity. Two tests use it to check that the screen survives recreation and
 * that its register card sends the typed password unchanged. ORDER is a format string whose one %s
 * is the order status.
 */
package com.oblaria.android.checkout;

import static com.oblaria.android.ScreenSteps.alertMessage;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.row;
import static com.oblaria.android.ScreenSteps.rows;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.ScreenSteps.waitFor;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.PaymentMethods;
import com.oblaria.android.checkout.api.model.SavedPaymentInstrument;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.ordercomplete.OrderConfirmationActivity;
import com.oblaria.android.checkout.ordercomplete.views.OrderConfirmationRegisterView;
import com.oblaria.android.checkout.quickcheckout.QCheckoutManager;
import com.oblaria.android.databinding.ViewOrderConfirmationRegisterBinding;
import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderTest {

    /**
     * One Visa card payment of 398.0 and one shipment whose address equals the billing address;
     * the confirmation test looks for that address.
     */
    private static final String ORDER = "{\"order_no\":\"10042\",\"status\":\"%s\",\"order_total\":398.0,"
            + "\"creation_date\":\"2026-11-02T10:15:00.000Z\",\"customer_info\":{\"email\":\"jo@example.com\"},"
            + "\"product_items\":[{\"product_id\":\"P1\",\"product_name\":\"Pram\",\"quantity\":2}],"
            + "\"payment_instruments\":[{\"payment_method_id\":\"CREDIT_CARD\",\"payment_instrument_id\":\"pi1\",\"amount\":398.0,"
            + "\"payment_card\":{\"card_type\":\"Visa\",\"masked_number\":\"************1111\",\"expiration_month\":1,"
            + "\"expiration_year\":2030}}],\"billing_address\":{\"first_name\":\"Jo\",\"last_name\":\"Bloggs\","
            + "\"address1\":\"1 High Street\",\"city\":\"Leeds\",\"postal_code\":\"LS1 1AA\",\"country_code\":\"GB\"},"
            + "\"shipments\":[{\"shipment_id\":\"me\",\"shipping_method\":{\"id\":\"standard\",\"name\":\"Standard delivery\"},"
            + "\"shipping_address\":{\"first_name\":\"Jo\",\"last_name\":\"Bloggs\",\"address1\":\"1 High Street\","
            + "\"city\":\"Leeds\",\"postal_code\":\"LS1 1AA\",\"country_code\":\"GB\"}}]}";

    @Before
    public void keepRequests() {
        // Every request is kept so that last can find it by path and answer can reply to it.
        ShopApiRequests.keep();
    }

    @After
    public void release() {
        // Undoes keep after each test, pass or fail.
        ShopApiRequests.release();
    }

    @Test
    public void aSignedInCustomersSavedCardOrderIsPlacedAndConfirmed() throws Exception {
        // The local basket is emptied and given two prams, so the test can later see it emptied by
        // the placed order.
        MCBasketManager.INSTANCE.wipeBasket();
        MCBasketManager.INSTANCE.addItem(new BasketViewItem("MP1", "P1", "Pram", "", "", 199.0, 199.0, null, new String[]{""}, 2, "standard"));
        // Both singletons are reset before any setter, so no earlier test leaves state behind.
        ApiCheckoutManager.getInstance().resetInstance();
        QCheckoutManager.getInstance().resetInstance();
        ApiCheckoutManager.getInstance().setBasketId("b1");
        ApiCheckoutManager.getInstance().setBasketModel(Mapper.object("{\"basket_id\":\"b1\",\"order_total\":398.0}", BasketModel.class));
        // The registered auth_type makes this a signed-in customer.
        ApiCheckoutManager.getInstance().setCustomer(Mapper.object("{\"customer_id\":\"c1\",\"auth_type\":\"registered\"}", Customer.class));
        // as quick checkout's payment methods answer sets them: cards, with no card types listed
        ApiCheckoutManager.getInstance().setAvailablePaymentMethods(Mapper.object(
                "{\"applicable_payment_methods\":[{\"id\":\"CREDIT_CARD\"},{\"id\":\"WALLET\"}]}", PaymentMethods.class)
                .getApplicablePaymentMethods());
        // and as choosing UK delivery sets it
        ApiCheckoutManager.getInstance().setSelectedShippingOption(Mapper.object(
                "{\"shippingOption\":\"" + ApiCheckoutIntent.UK_SHIPPING + "\",\"shippingOptionEnable\":true}", ShippingOption.class));
        // The saved card's instrument id is what the final payment request must carry.
        QCheckoutManager.getInstance().setSavedCardPayment(Mapper.object("{\"payment_instrument_id\":\"saved-7\"}", SavedPaymentInstrument.class));
        // Building SubmitOrder over this activity is enough to send the first request; nothing
        // else is called.
        MCActivity quickCheckout = Robolectric.buildActivity(MCActivity.class).setup().get();

        new SubmitOrder(quickCheckout);
        // The basket payment asks for the whole order total, 398.0, by card. Visa is sent as the
        // card type even though the method list names none.
        Request<?> method = last("/baskets/b1/payment_instruments");
        JsonNode card = Mapper.get().readTree(body(method));
        assertEquals(398.0, card.get("amount").asDouble(), 0.001);
        assertEquals("CREDIT_CARD", card.get("payment_method_id").asText());
        assertEquals("Visa", card.get("payment_card").get("card_type").asText());

        // Answering with instrument pi1 lets the order be created. The order answer with status
        // created then leads to a payment update on pi1.
        answer(method, "{\"basket_id\":\"b1\",\"payment_instruments\":[{\"payment_method_id\":\"CREDIT_CARD\",\"payment_instrument_id\":\"pi1\"}]}");
        answer(last("/v1/orders"), String.format(ORDER, "created"));
        Request<?> pay = last("/orders/10042/payment_instruments/pi1");
        // The saved card goes in c_savedPaymentInstrumentId rather than as card details.
        assertEquals("saved-7", Mapper.get().readTree(body(pay)).get("c_savedPaymentInstrumentId").asText());

        answer(pay, String.format(ORDER, "new"));
        // the confirmation opens over a new home screen
        Intent confirmation = started();
        // Successive started calls give the confirmation and then the home screen, and the checks
        // expect them in that order.
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals(MCHomeScreenActivity.class.getName(), started().getComponent().getClassName());

        OrderConfirmationActivity confirmed = open(confirmation);
        RecyclerView list = confirmed.findViewById(R.id.order_confirmation_recyclerview);
        // The adapter is only set after a delay, so the test polls for it.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertTrue(rows(list).toString(), rows(list).toString().contains("10042"));
        // the delivery address as ordered, with no change button on it
        assertTrue(rows(list).toString(), rows(list).contains(Arrays.asList("Standard delivery", "1 High Street, Leeds, LS1 1AA")));
        // A placed order leaves the local basket empty.
        assertEquals(0, MCBasketManager.INSTANCE.getQuantity());
    }

    @Test
    public void aBasketRefusedWithNoCouponToBlameShowsTheError() throws Exception {
        // Only checkout state is set here; the local basket is left as it is.
        ApiCheckoutManager.getInstance().resetInstance();
        QCheckoutManager.getInstance().resetInstance();
        ApiCheckoutManager.getInstance().setBasketId("b1");
        ApiCheckoutManager.getInstance().setBasketModel(Mapper.object("{\"basket_id\":\"b1\",\"order_total\":398.0}", BasketModel.class));
        ApiCheckoutManager.getInstance().setCustomer(Mapper.object("{\"customer_id\":\"c1\",\"auth_type\":\"registered\"}", Customer.class));
        ApiCheckoutManager.getInstance().setAvailablePaymentMethods(Mapper.object(
                "{\"applicable_payment_methods\":[{\"id\":\"CREDIT_CARD\"}]}", PaymentMethods.class)
                .getApplicablePaymentMethods());
        QCheckoutManager.getInstance().setSavedCardPayment(Mapper.object("{\"payment_instrument_id\":\"saved-7\"}", SavedPaymentInstrument.class));
        MCActivity quickCheckout = Robolectric.buildActivity(MCActivity.class).setup().get();

        new SubmitOrder(quickCheckout);
        answer(last("/baskets/b1/payment_instruments"), "{\"basket_id\":\"b1\",\"payment_instruments\":[{\"payment_method_id\":\"CREDIT_CARD\",\"payment_instrument_id\":\"pi1\"}]}");
        // the order is refused as invalid, and the basket holds no coupon that could be why
        last("/v1/orders").deliverError(new VolleyError(new NetworkResponse(400,
                "{\"fault\":{\"type\":\"ValidationException\"}}".getBytes(StandardCharsets.UTF_8), null, false)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry, we could not submit your order. Please try again.", alertMessage());
    }

    /** A guest's order placed: the confirmation screen, open, with its cards shown. */
    private static ActivityController<OrderConfirmationActivity> guestsConfirmation() throws Exception {
        ApiCheckoutManager.getInstance().resetInstance();
        QCheckoutManager.getInstance().resetInstance();
        // The customer is built from an id and an email and then named; no auth_type is set.
        Customer guest = new Customer("c1", "jo@example.com");
        guest.setTitle("Mrs");
        guest.setFirstName("Jo");
        guest.setLastName("Bloggs");
        ApiCheckoutManager.getInstance().setCustomer(guest);
        ApiCheckoutManager.getInstance().setSelectedShippingOption(Mapper.object(
                "{\"shippingOption\":\"" + ApiCheckoutIntent.UK_SHIPPING + "\",\"shippingOptionEnable\":true}", ShippingOption.class));
        // The order is set directly with status new, so the screen reads it without any request.
        ApiCheckoutManager.getInstance().setOrder(Mapper.object(String.format(ORDER, "new"), Order.class));
        // The intent carries no extras, so everything the screen shows comes from the singleton
        // state set above.
        ActivityController<OrderConfirmationActivity> screen = Robolectric.buildActivity(OrderConfirmationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirmationActivity.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.order_confirmation_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return screen;
    }

    @Test
    public void theConfirmationStillShowsTheOrderAfterTheScreenTurns() throws Exception {
        ActivityController<OrderConfirmationActivity> screen = guestsConfirmation();

        // recreate tears the activity down and builds a new one, as a rotation does, and the new
        // one must find the order again.
        screen.recreate();
        RecyclerView list = screen.get().findViewById(R.id.order_confirmation_recyclerview);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertTrue(rows(list).toString(), rows(list).toString().contains("10042"));
    }

    @Test
    public void aGuestsAccountFromTheConfirmationHasTheEmailAndPasswordAsTyped() throws Exception {
        RecyclerView list = guestsConfirmation().get().findViewById(R.id.order_confirmation_recyclerview);
        OrderConfirmationRegisterView register = null;
        // Rows are read in order until the register card turns up.
        for (int position = 0; register == null; position++) {
            if (row(list, position) instanceof OrderConfirmationRegisterView) {
                register = (OrderConfirmationRegisterView) row(list, position);
            }
        }
        // The binding field is private, so it is read by reflection to reach the password fields.
        ViewOrderConfirmationRegisterBinding form = ReflectionHelpers.getField(register, "binding");
        // A double quote in the password checks that it is escaped in the request JSON and comes
        // back exactly as typed.
        form.orderConfirmationPassword.setText("Tea\"time42");
        form.orderConfirmationPasswordConfirm.setText("Tea\"time42");
        form.orderConfirmationCreateAccount.performClick();

        JsonNode account = Mapper.get().readTree(body(last("/v1/customers")));
        // The account email comes from the checkout data, not from anything typed on the card.
        assertEquals("jo@example.com", account.get("customer").get("email").asText());
        assertEquals("Tea\"time42", account.get("password").asText());
    }
}
