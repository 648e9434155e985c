package com.oblaria.android.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.utils.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The checks of the address a user enters to get their receipts: its form, its domain (a strict
 * refusal ends there, a soft one may be overridden), and an address the provider does not know
 * yet, which gets a confirmation email.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiptsVerifyFragmentTest {

    @Before
    public void noSavedUsername() {
        // Credentials keeps the preferences of the first app it saw; each test has a new one
        ReflectionHelpers.setStaticField(Credentials.class, "preferences", null);
    }

    private static void validate(ReceiptsActivity receipts, String email) {
        ((EditText) receipts.findViewById(R.id.email)).setText(email);
        receipts.findViewById(R.id.validateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void missingOrMalformedAddressIsRefusedBeforeAnyRequest() {
        HeldRequests held = HeldRequests.hold();
        ReceiptsActivity receipts = ReceiptsActivityTest.open();

        validate(receipts, "");
        assertEquals("Please enter your email address.", latestMessage());
        validate(receipts, "jane@example");
        assertEquals("Please enter a valid email address.", latestMessage());
        assertNull(held.take("/validate-domain"));
    }

    @Test
    public void domainRefusalsAndTheConfirmationEmail() throws Exception {
        HeldRequests held = HeldRequests.hold();
        ReceiptsActivity receipts = ReceiptsActivityTest.open();

        validate(receipts, "jane@example.org");
        HeldRequests.answer(held.take("/validate-domain"), "{\"valid\":false,\"strict\":true}");
        AlertDialog strict = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This email address is not valid. Please check it.", latestMessage());
        assertEquals(View.GONE, strict.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(held.take("/user/check"));

        validate(receipts, "jane@example.org");
        HeldRequests.answer(held.take("/validate-domain"), "{\"valid\":false,\"strict\":false}");
        AlertDialog soft = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We could not check this email address. Do you want to use it anyway?", latestMessage());
        soft.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the provider knows the address but it is not confirmed: the same request goes to verify
        Request<?> check = held.take("/user/check");
        HeldRequests.answer(check, "{\"success\":true,\"validated\":false}");
        Request<?> verify = held.take("/user/verify");
        assertEquals(HeldRequests.body(check), HeldRequests.body(verify));
        HeldRequests.answer(verify, "{\"success\":true}");
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your email", shadowOf(sent).getTitle().toString());
        assertEquals("We have sent an email to jane@example.org. Please follow the link to confirm your address.", latestMessage());

        // a refusal from the provider shows its own words
        sent.dismiss();
        validate(receipts, "jane@example.org");
        HeldRequests.answer(held.take("/validate-domain"), "{\"valid\":true}");
        HeldRequests.answer(held.take("/user/check"), "{\"success\":false,\"error\":\"This address is blocked.\"}");
        assertEquals("This address is blocked.", latestMessage());
    }
}
