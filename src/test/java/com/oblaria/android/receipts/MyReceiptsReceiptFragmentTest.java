/*
 * Opens receipt R1 and checks how the receipt fragment lays out its lines. showReceipt is shared
 * with the gift-receipt test. It stores a validated address, opens the activity, answers the user
 * check, and asks the activity for R1. It then checks the detail request body and answers it with
 * RECEIPT. The test then reads the product rows, the subtotal and total lines, and the
 * other-details block from the view tree.
 */
package com.oblaria.android.receipts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.utils.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One receipt, fetched by its id: items and payments in their order on the till receipt, the
 * subtotal with a line per payment, and a line of its own for each of the other details, "-"
 * where one is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiptsReceiptFragmentTest {

    /**
     * Runs before every test method and clears the static cache by reflection.
     */
    @Before
    public void noSavedUsername() {
        // Credentials keeps the preferences of the first app it saw; each test has a new one
        ReflectionHelpers.setStaticField(Credentials.class, "preferences", null);
    }

    /**
     * A one-element JSON array. Products and payments are listed out of their orderOnReceipt
     * order, so the assertions show the fragment sorts them numerically. Products "10", "2", "3"
     * become Bib, Rattle, Cot sheet; a string sort would put "10" first. Payments "2", "1" become
     * Voucher then Card.
     */
    static final String RECEIPT = "[{\"id\":\"R1\",\"storeName\":\"Bristol\",\"createdAt\":1420106400000,"
            + "\"barcodeTransactionNumber\":\"0042123456\",\"transactionNumber\":\"123456\","
            + "\"products\":[{\"text\":\"Cot sheet\",\"total\":\"8.00\",\"orderOnReceipt\":\"10\"},"
            + "{\"text\":\"Bib\",\"total\":\"2.50\",\"orderOnReceipt\":\"2\"},"
            + "{\"text\":\"Rattle\",\"total\":\"4.00\",\"orderOnReceipt\":\"3\"}],"
            + "\"payments\":[{\"type\":\"Card\",\"amount\":\"10.50\",\"orderOnReceipt\":\"2\"},"
            + "{\"type\":\"Voucher\",\"amount\":\"4.00\",\"orderOnReceipt\":\"1\"}],"
            + "\"subtotal\":\"14.50\",\"total\":\"14.50\",\"associateName\":\"Sam\",\"deviceDescription\":\"Till 3\"}]";

    /** The receipts screen of a verified address, showing receipt R1 as a tap on the list does. */
    static ReceiptsActivity showReceipt(HeldRequests held) throws Exception {
        // With a stored, validated address, opening the activity sends a user check instead of
        // showing the verification form. commit writes synchronously, so the values are there
        // before the activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("yReceiptPreference", "jane@example.org").putBoolean("yReceiptPreferenceValidated", true).commit();
        ReceiptsActivity receipts = ReceiptsActivityTest.open();
        // The check must be answered and the looper idled before showReceipt is called, or the
        // receipt request would not follow.
        HeldRequests.answer(held.take("/user/check"), "{\"success\":true,\"validated\":true,\"validationCode\":\"4711\"}");
        shadowOf(Looper.getMainLooper()).idle();
        receipts.showReceipt("R1");
        shadowOf(Looper.getMainLooper()).idle();
        Request<?> detail = held.take("/receipts/detail");
        // The detail request is form-encoded with a trailing ampersand after the single parameter.
        assertEquals("receipt_id=R1&", HeldRequests.body(detail));
        HeldRequests.answer(detail, RECEIPT);
        return receipts;
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is absent under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void receiptShowsItsLinesInTillOrder() throws Exception {
        ReceiptsActivity receipts = showReceipt(HeldRequests.hold());

        LinearLayout products = receipts.findViewById(R.id.fragmentreceiptitem_product_list);
        String[] names = {"Bib", "Rattle", "Cot sheet"};
        // Totals are shown with a pound sign and two decimals, matching the strings in RECEIPT.
        String[] totals = {"£2.50", "£4.00", "£8.00"};
        assertEquals(3, products.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(products.getChildAt(i), R.id.item_fragment_receipt_product_text));
            assertEquals(totals[i], text(products.getChildAt(i), R.id.item_fragment_receipt_product_total));
        }
        // The subtotal line is followed by one line per payment in till order: Voucher (order 1)
        // before Card (order 2).
        assertEquals("Subtotal £14.50\nVoucher: £4.00\nCard: £10.50", text(receipts.getWindow().getDecorView(), R.id.fragmentreceiptitem_subtotal_text));
        assertEquals("Total £14.50", text(receipts.getWindow().getDecorView(), R.id.fragmentreceiptitem_total_text));
        // Each detail takes its own line, including a newline after the last one; the first detail
        // has no value and shows "-".
        assertEquals("-\nSam\nTill 3\n123456\n", text(receipts.getWindow().getDecorView(), R.id.fragmentreceiptitem_otherinfvalue));
        // The scroll view holding the receipt is visible once the detail has been answered.
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.fragmentreceiptitem_scrollview).getVisibility());
    }
}
