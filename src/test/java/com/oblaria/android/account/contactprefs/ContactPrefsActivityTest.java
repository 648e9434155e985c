/*
 * Checks the contact preferences screen, where three channel checkboxes start from the signed-in
 * customer's opt-in flags and save sends a PATCH only after the customer has been read. Each test
 * installs the profile, opens the screen by its action, clicks views located by type with find,
 * answers the read, then inspects the JSON body. Together they show that only a changed flag is
 * sent, that ticking post sends nothing until the terms box is ticked, and that a stored mobile
 * number is not sent again with the text opt-in.
 */
package com.oblaria.android.account.contactprefs;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.utils.MCTermsCheckBox;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactPrefsActivityTest {

    /**
     * Flags are JSON strings: email is opted in, post and text messages are out. Those are the
     * starting states the first test asserts.
     */
    private static final String CUSTOMER = "{\"customer_id\":\"c1\",\"email\":\"jo@example.com\",\"first_name\":\"Jo\","
            + "\"last_name\":\"Bloggs\",\"c_MCEmailOptInFlag\":\"true\",\"c_MCpostFlag\":\"false\",\"c_MCsmsFlag\":\"false\"}";

    @Before
    public void signedIn() {
        ShopApiRequests.keep();
        ApiCheckoutManager.getInstance().resetInstance();
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object(CUSTOMER, Customer.class));
    }

    @After
    public void release() {
        ShopApiRequests.release();
    }

    @Test
    public void theChoicesStartFromTheCustomerAndOnlyAChangedOneIsSent() throws Exception {
        ContactPrefsActivity prefs = open(act("NN4MMC::GOTO_CONTACT_PREFS"));
        // find walks the tree depth first in child order, so the index follows layout order: 0 is
        // email, 1 post and 2 text messages, as the later clicks on indexes 1 and 2 confirm
        // through the flags they send.
        List<MCCheckBoxView> channels = find(prefs.activityBinding.getRoot(), MCCheckBoxView.class);
        MCCheckBoxView email = channels.get(0);
        assertTrue(email.isChecked());
        assertFalse(channels.get(1).isChecked());
        assertFalse(channels.get(2).isChecked());

        // withdrawing the email opt-in needs no agreement to the terms
        email.binding.checkbox.performClick();
        MCButtonView save = find(prefs.activityBinding.getRoot(), MCButtonView.class).get(0);
        // Visibility is read from the inner submit button, while the click goes to the
        // MCButtonView that holds it.
        assertEquals(View.VISIBLE, save.binding.contactPrefsSubmitButton.getVisibility());
        save.performClick();

        // The first request for the customer is a read. Once it is answered, last returns the
        // PATCH carrying the change.
        answer(last("/customers/c1"), CUSTOMER);
        Request<?> update = last("/customers/c1");
        assertEquals(Request.Method.PATCH, update.getMethod());
        JsonNode sent = Mapper.get().readTree(body(update));
        assertEquals("false", sent.get("c_MCEmailOptInFlag").asText());
        // A changed flag travels with a date field of its own. The untouched post and SMS flags
        // are left out, yet the last name is still sent.
        assertTrue(sent.has("c_MCEmailOptInFlagDate"));
        assertFalse(sent.has("c_MCpostFlag"));
        assertFalse(sent.has("c_MCsmsFlag"));
        assertEquals("Bloggs", sent.get("last_name").asText());

        // After the reply, the cached profile shows the withdrawn opt-in and the screen stays open
        // instead of finishing.
        answer(update, CUSTOMER.replace("\"c_MCEmailOptInFlag\":\"true\"", "\"c_MCEmailOptInFlag\":\"false\""));
        assertFalse(ApiCustomerManager.getInstance().getParentProfile().isEmailOptIn());
        assertFalse(prefs.isFinishing());
    }

    @Test
    public void tappingTheTermsRowTicksItSoAChangeThatNeedsTheTermsCanBeSent() throws Exception {
        ContactPrefsActivity prefs = open(act("NN4MMC::GOTO_CONTACT_PREFS"));
        find(prefs.activityBinding.getRoot(), MCCheckBoxView.class).get(1).binding.checkbox.performClick();
        MCButtonView save = find(prefs.activityBinding.getRoot(), MCButtonView.class).get(0);
        save.performClick();
        // With post ticked but the terms unticked, save sends no request at all.
        assertTrue(ShopApiRequests.sent().isEmpty());

        MCTermsCheckBox terms = find(prefs.activityBinding.getRoot(), MCTermsCheckBox.class).get(0);
        // The click goes to the MCTermsCheckBox view itself, and that alone ticks it.
        terms.performClick();
        assertTrue(terms.isChecked());
        save.performClick();
        answer(last("/customers/c1"), CUSTOMER);
        assertEquals("true", Mapper.get().readTree(body(last("/customers/c1"))).get("c_MCpostFlag").asText());
    }

    @Test
    public void tickingTextMessagesAgainWithTheStoredNumberSendsTheOptIn() throws Exception {
        // Set before the screen opens, so the screen starts from a profile that already holds a
        // mobile number.
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object(
                CUSTOMER.replace("}", ",\"phone_mobile\":\"07123456789\"}"), Customer.class));
        ContactPrefsActivity prefs = open(act("NN4MMC::GOTO_CONTACT_PREFS"));
        find(prefs.activityBinding.getRoot(), MCCheckBoxView.class).get(2).binding.checkbox.performClick();
        find(prefs.activityBinding.getRoot(), MCTermsCheckBox.class).get(0).performClick();
        find(prefs.activityBinding.getRoot(), MCButtonView.class).get(0).performClick();

        answer(last("/customers/c1"), CUSTOMER);
        JsonNode sent = Mapper.get().readTree(body(last("/customers/c1")));
        // path yields a missing node rather than null for an absent field, so a missing flag fails
        // this equality instead of throwing.
        assertEquals("true", sent.path("c_MCsmsFlag").asText());
        assertFalse(sent.has("phone_mobile"));
    }

    /**
     * Collects every view of the given type, depth first in child order. A view that matches is
     * not searched further, so any matching views nested inside it are not collected.
     */
    private static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
