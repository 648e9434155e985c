/*
 * Drives the gift-receipt flow in Robolectric, starting from receipt R1 as opened by the receipt
 * test's helper. The test taps the create-gift button and then submits the form several times. The
 * first four submits each break exactly one input, and the test reads the app's alert after each.
 * Then it chooses one item, sends again, and checks the chooser's wrapped email intent and the
 * summary fragment that replaces the form. Every click goes through send, which idles the main
 * looper so the dialog or fragment change exists before it is read.
 */
package com.oblaria.android.receipts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.utils.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A gift receipt for some of a receipt's items: a recipient with a well-formed address and at
 * least one item are needed; the email offered carries the recipient's address and the summary
 * lists only the items chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiptsGiftCreateFragmentTest {

    /**
     * Runs before every test method and clears the static cache by reflection.
     */
    @Before
    public void noSavedUsername() {
        // Credentials keeps the preferences of the first app it saw; each test has a new one
        ReflectionHelpers.setStaticField(Credentials.class, "preferences", null);
    }

    /**
     * Both fields are overwritten on each call, so each submit is judged on exactly the values
     * given here.
     */
    private static void send(ReceiptsActivity receipts, String name, String email) {
        ((EditText) receipts.findViewById(R.id.recipientName)).setText(name);
        ((EditText) receipts.findViewById(R.id.recipientEmail)).setText(email);
        receipts.findViewById(R.id.sendGiftReceipt).performClick();
        // Lets the posted click handling, dialogs and fragment transactions finish before the
        // caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message view by id rather than the shadow's message; throws NullPointerException
     * if no dialog has been shown yet.
     */
    private static String latestMessage() {
        // the app's own alert layout
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void giftReceiptNeedsARecipientAndAnItemAndSendsOnlyTheItemsChosen() throws Exception {
        // Robolectric reports mounted external storage for the rest of this test, set before the
        // receipt opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Returns with receipt R1's detail request already answered.
        ReceiptsActivity receipts = MyReceiptsReceiptFragmentTest.showReceipt(HeldRequests.hold());
        receipts.findViewById(R.id.fragmentreceiptitem_creategiftreceiper).performClick();
        // Without this idle the fragment transaction started by the tap would not have run, and
        // the next check would fail.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receipts.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyReceiptsGiftCreateFragment);

        // The checks run in the order name, email present, email form, items, and each call fails
        // only the next one.
        send(receipts, "", "sam@example.org");
        assertEquals("Please enter the recipient name.", latestMessage());
        send(receipts, "Sam", "");
        assertEquals("Please enter the recipient email address.", latestMessage());
        // An address whose domain has no dot is refused as malformed.
        send(receipts, "Sam", "sam@example");
        assertEquals("Please enter a valid email address.", latestMessage());
        send(receipts, "Sam", "sam@example.org");
        assertEquals("Please select at least one item.", latestMessage());
        // None of the four refused submits started any activity.
        assertNull(shadowOf(receipts).getNextStartedActivity());

        // items in till order: Bib, Rattle, Cot sheet; the rattle is the gift
        LinearLayout items = receipts.findViewById(R.id.productList);
        // The list follows orderOnReceipt (Bib 2, Rattle 3, Cot sheet 10), so child 1 is the
        // rattle; tapping its text selects it.
        items.getChildAt(1).findViewById(R.id.productText).performClick();
        send(receipts, "Sam", "sam@example.org");

        // The started activity is a chooser, and the email intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(receipts).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"sam@example.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("A gift receipt for you", email.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(receipts.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyReceiptsGiftSummaryFragment);
        assertEquals("Sam", ((TextView) receipts.findViewById(R.id.giftReceiptName)).getText().toString());
        // The summary reuses the productList id, so this lookup now finds the summary's list
        // rather than the form's.
        LinearLayout sent = receipts.findViewById(R.id.productList);
        assertEquals(1, sent.getChildCount());
        assertEquals("Rattle", ((TextView) sent.getChildAt(0).findViewById(R.id.productText)).getText().toString());
    }
}
