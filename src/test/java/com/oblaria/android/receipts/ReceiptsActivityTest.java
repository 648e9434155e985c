/*
 * Opens the receipts screen the way the app does, through the action manager from a plain
 * activity, and drives verification with held network requests. open() is shared by the other
 * receipt tests. The first test starts with no stored address. It answers the domain check and
 * then the user check, expects the list fragment, and checks that the address, its code and the
 * verified flag are saved in the default preferences. The second test starts with a stored
 * verified address. It runs the activity through a full stop and restart before answering, and
 * checks that the pending user check survives and still leads to the list.
 */
package com.oblaria.android.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.utils.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Digital receipts on a device that has never verified an email address: the verification screen,
 * the address checked (its domain first, then the user), and the receipts list once the
 * receipts provider says the address is verified; the address and its code are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsActivityTest {

    /**
     * Runs before every test method and clears the static cache by reflection.
     */
    @Before
    public void noSavedUsername() {
        // Credentials keeps the preferences of the first app it saw; each test has a new one
        ReflectionHelpers.setStaticField(Credentials.class, "preferences", null);
    }

    static ReceiptsActivity open() {
        // processAction needs a running activity to start the receipts screen from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_MY_RECEIPTS", caller);
        // The intent the action started is taken from the application's queue, so any extras it
        // set reach the built activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReceiptsActivity receipts = Robolectric.buildActivity(ReceiptsActivity.class, intent).setup().get();
        // Lets work posted during creation run, such as the first fragment transaction or a
        // request sent on start.
        shadowOf(Looper.getMainLooper()).idle();
        return receipts;
    }

    @Test
    public void verifiedAddressOpensTheReceiptsAndIsKept() throws Exception {
        // Created before open() so that requests the activity sends from its first moments can be
        // taken from it.
        HeldRequests held = HeldRequests.hold();
        ReceiptsActivity receipts = open();
        // With no stored address, the first screen is the verification form.
        assertTrue(receipts.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyReceiptsVerifyFragment);

        ((EditText) receipts.findViewById(R.id.email)).setText("jane@example.org");
        receipts.findViewById(R.id.validateButton).performClick();

        Request<?> domain = held.take("/receipts/email/validate-domain");
        // Only the part after the at sign is sent for the domain check.
        assertEquals("domain=example.org", HeldRequests.body(domain));
        HeldRequests.answer(domain, "{\"valid\":true}");

        Request<?> check = held.take("/receipts/user/check");
        // the device id is added when the metrics service has given one
        assertTrue(HeldRequests.body(check).startsWith("email=jane%40example.org&"));
        HeldRequests.answer(check, "{\"success\":true,\"validated\":true,\"validationCode\":\"4711\"}");
        // Idling lets the answer's fragment change and preference writes finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(receipts.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyReceiptsListFragment);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(receipts);
        assertEquals("jane@example.org", preferences.getString("yReceiptPreference", null));
        // The validationCode from the check answer, 4711, is stored under
        // validationNumberPreference.
        assertEquals("4711", preferences.getString("validationNumberPreference", null));
        assertTrue(preferences.getBoolean("yReceiptPreferenceValidated", false));
    }

    @Test
    public void aStoredAddressIsStillCheckedWhenTheUserComesBackBeforeTheAnswer() throws Exception {
        // A stored verified address makes the activity send the user check on start without a
        // form.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("yReceiptPreference", "jane@example.org")
                .putBoolean("yReceiptPreferenceValidated", true).commit();
        HeldRequests held = HeldRequests.hold();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_MY_RECEIPTS", caller);
        ActivityController<ReceiptsActivity> receipts = Robolectric.buildActivity(ReceiptsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // A full leave-and-return round trip happens before the check is answered.
        receipts.pause().stop().restart().start().resume();

        // The request sent before the round trip is still the one held.
        Request<?> check = held.take("/receipts/user/check");
        // a cancelled request is never answered
        assertFalse(check.isCanceled());
        HeldRequests.answer(check, "{\"success\":true,\"validated\":true,\"validationCode\":\"4711\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer to that original request still switches the screen to the list.
        assertTrue(receipts.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyReceiptsListFragment);
    }
}
