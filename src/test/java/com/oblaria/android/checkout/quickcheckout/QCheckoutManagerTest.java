/*
 * Robolectric tests for the quick checkout. They drive the shared checkout singletons and check
 * four things: which row types the screen builds, when the order counts as eligible, which saved
 * card is picked, and how the card view's security code and warning connect to the manager. Setup
 * resets both managers and empties the basket before each test, so every test starts with no
 * shipping method, no payment and no items. rows() turns the manager's item list into its
 * view-type numbers, so a whole screen can be compared as one string.
 */
package com.oblaria.android.checkout.quickcheckout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.volley.VolleyError;

import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.SavedCardResponse;
import com.oblaria.android.checkout.api.model.ShippingMethods;
import com.oblaria.android.checkout.api.model.basket.PaymentCard;
import com.oblaria.android.checkout.quickcheckout.views.QCheckoutPaymentMethodView;
import com.oblaria.android.databinding.ItemQcheckoutPaymentViewBinding;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QCheckoutManagerTest {

    /**
     * The managers are singletons that outlive a single test in the same process, so each is reset
     * here and the basket is set to an empty list; otherwise a shipping method or payment chosen
     * in one test would change the rows and eligibility seen by the next.
     */
    @Before
    public void newCheckout() {
        ApiCheckoutManager.getInstance().resetInstance();
        QCheckoutManager.getInstance().resetInstance();
        MCBasketManager.INSTANCE.setPureBasket(new ArrayList<>());
    }

    @Test
    public void theScreenAsksForWhatIsMissingAndTheOrderIsReadyOnlyWithDeliveryPaymentAndACardsBillingAddress() {
        QCheckoutManager manager = QCheckoutManager.getInstance();
        assertEquals("[0, 1, 8]", rows(manager));
        assertFalse(manager.isOrderEligible());

        ApiCheckoutManager.getInstance().setSelectedShippingMethod(Mapper.object("{\"id\":\"standard\"}",
                ShippingMethods.ApplicableShippingMethod.class));
        assertEquals("[0, 2, 3, 8]", rows(manager));
        assertFalse(manager.isOrderEligible());

        // A null saved card still switches to card payment, which adds types 4, 5 and 6. The order
        // stays ineligible until the billing-address flag is set, and then 5 and 6 give way to 7.
        manager.setSavedCardPayment(null);
        assertEquals("[0, 2, 4, 5, 6, 8]", rows(manager));
        assertFalse(manager.isOrderEligible());
        ApiCheckoutManager.getInstance().setValidBillingAddressSet(true);
        assertEquals("[0, 2, 4, 7, 8]", rows(manager));
        assertTrue(manager.isOrderEligible());

        // With the billing flag cleared, PayPal is still eligible and shows only type 4 after 2,
        // so the billing address only gates card payment.
        ApiCheckoutManager.getInstance().setValidBillingAddressSet(false);
        manager.setPaypalPayment();
        assertEquals("[0, 2, 4, 8]", rows(manager));
        assertTrue(manager.isOrderEligible());
    }

    @Test
    public void theSavedCardPickedIsThePreferredOneInDateElseTheFirstInDate() {
        QCheckoutManager manager = QCheckoutManager.getInstance();
        ApiCheckoutManager.getInstance().setSavedCardResponse(cards(
                card("c1", false, true), card("c2", false, false), card("c3", true, true), card("c4", true, false)));
        manager.setSavedCard();
        assertEquals("c4", manager.getSavedPaymentInstrument().getPaymentInstrumentId());
        assertTrue(manager.isCard());

        // The manager is reset and fetched again before each pick so the previous choice is gone.
        // The API manager is not reset; its saved-card response is just replaced.
        manager.resetInstance();
        ApiCheckoutManager.getInstance().setSavedCardResponse(cards(card("c1", true, true), card("c2", false, false), card("c3", false, false)));
        manager = QCheckoutManager.getInstance();
        manager.setSavedCard();
        assertEquals("c2", manager.getSavedPaymentInstrument().getPaymentInstrumentId());

        manager.resetInstance();
        ApiCheckoutManager.getInstance().setSavedCardResponse(cards(card("c1", true, true)));
        manager = QCheckoutManager.getInstance();
        manager.setSavedCard();
        assertEquals(null, manager.getSavedPaymentInstrument());
        assertFalse(manager.isCard());
    }

    private static String rows(QCheckoutManager manager) {
        List<Integer> types = new ArrayList<>();
        for (CheckoutViewType row : manager.getItemsList()) {
            types.add(row.getViewType());
        }
        return types.toString();
    }

    /**
     * Builds one saved-card JSON entry with the keys the mapper reads: the instrument id, the
     * preferred flag, and the expiry flag nested under payment_card.
     */
    private static String card(String id, boolean preferred, boolean expired) {
        return "{\"payment_instrument_id\":\"" + id + "\",\"c_preferred\":" + preferred
                + ",\"payment_card\":{\"card_type\":\"Visa\",\"credit_card_expired\":" + expired + "}}";
    }

    private static SavedCardResponse cards(String... cards) {
        // Wraps the entries in a count/data envelope, with count set to the number of cards
        // passed.
        return Mapper.object("{\"count\":" + cards.length + ",\"data\":[" + String.join(",", cards) + "]}", SavedCardResponse.class);
    }

    @Test
    public void theSavedCardsSecurityCodeIsTheOnePlaceOrderChecksAndItsWarningTheAlert() {
        QCheckoutPaymentMethodView card = new QCheckoutPaymentMethodView(RuntimeEnvironment.getApplication());
        card.setPaymentMethodView(Mapper.object("{\"card_type\":\"Visa\",\"masked_number\":\"************1111\"}", PaymentCard.class), null, null);

        // The view's binding is read from its field by reflection to reach the edit text and
        // warning. Typing into that field is what makes getCvv return 123, and the manager's
        // place-order interface hides that same view's warning.
        ItemQcheckoutPaymentViewBinding shown = ReflectionHelpers.getField(card, "binding");
        shown.paymentMethodCardEditText.setText("123");
        assertEquals("123", QCheckoutManager.getInstance().getCvv());
        QCheckoutManager.getInstance().getPlaceOrderInterface().showAlert(false);
        assertEquals(View.GONE, shown.paymentMethodWarning.getVisibility());
    }

    @Test
    public void withNoShippingOptionsLoadedTheDeliveryStepStillEnds() {
        final List<Object> ended = new ArrayList<>();
        // The listener records which callback fired. The test needs exactly one call of either
        // kind, so with no shipping options loaded the delivery step still reports back once and
        // the caller is not left waiting.
        QCheckoutManager.getInstance().checkAgainstShippingOptions("QCheckoutActivity", new ApiResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                ended.add("response");
            }

            @Override
            public void onError(VolleyError error) {
                ended.add("error");
            }
        }, null);
        assertEquals(1, ended.size());
    }
}
