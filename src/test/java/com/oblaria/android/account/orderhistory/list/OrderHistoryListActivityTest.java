/*
 * Exercises the order-history list against shop requests that the test keeps and answers by hand.
 * keepRequests has ShopApiRequests hold each outgoing request, last finds one by path, and answer
 * delivers a JSON body to it. The tests expect failed and cancelled orders to be left out, an
 * empty result to show the empty layout, and a row's View details to start the details screen.
 * They also expect a price adjustment to survive the details intent being written to a Parcel and
 * read back. order builds each order's JSON with one product line.
 */
package com.oblaria.android.account.orderhistory.list;

import static com.oblaria.android.ScreenSteps.act;
import static com.oblaria.android.ScreenSteps.open;
import static com.oblaria.android.ScreenSteps.row;
import static com.oblaria.android.ScreenSteps.rows;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.ScreenSteps.tapText;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.last;
import static com.oblaria.android.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblaria.android.R;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.orderhistory.details.OrderDetailsActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.Customer;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryListActivityTest {

    /**
     * The empty layout's expected text, which is also checked to be absent from the whole window
     * when orders are listed.
     */
    private static final String NO_ORDERS = "No orders yet";

    @Test
    public void withoutOrdersTheScreenSaysSo() throws Exception {
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\"}", Customer.class));
        Activity history = open(act("NN4MMC::GOTO_ORDER_HISTORY"));

        // The only order returned is cancelled, so the screen is expected to treat the result as
        // empty.
        answer(last("/customers/c1/orders"), "{\"data\":[" + order("10041", "cancelled", 20.0) + "]}");

        View empty = history.findViewById(R.id.empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).toString(), texts(empty).contains(NO_ORDERS));
    }

    @Test
    public void anOrdersDiscountStillShowsInDetailAfterTheDetailsIntentIsParcelled() throws Exception {
        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\"}", Customer.class));
        Activity history = open(act("NN4MMC::GOTO_ORDER_HISTORY"));
        // The replace depends on the exact shipments text order() writes: it splices an
        // order-level adjustment of -5.0 right after it, and it changes nothing if that text
        // changes.
        answer(last("/customers/c1/orders"), "{\"data\":[" + order("10043", "completed", 25.0).replace("\"shipments\":[]",
                "\"shipments\":[],\"order_price_adjustments\":[{\"item_text\":\"Spring offer\",\"price\":-5.0}]") + "]}");
        tapText(row(history.findViewById(R.id.orders_recyclerView), 0), "View details");

        // The system parcels every intent it starts a screen with
        Parcel parcel = Parcel.obtain();
        // Writing the started intent out and reading it back copies that round trip, so any extra
        // that does not parcel is lost here as on a device. setDataPosition(0) rewinds the parcel
        // before reading.
        started().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity detail = open(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        List<List<String>> parts = rows((RecyclerView) detail.findViewById(R.id.order_details_recyclerView));
        // The -5.0 adjustment is expected in the last detail row, formatted as -£5.00.
        assertTrue(parts.toString(), parts.get(parts.size() - 1).contains("-£5.00"));
    }

    /**
     * One order with a single Pram line whose base and discounted prices both equal the total, and
     * empty payment and shipment arrays. The creation date is fixed so the text shown stays the
     * same from run to run.
     */
    static String order(String number, String status, double total) {
        return "{\"order_no\":\"" + number + "\",\"status\":\"" + status + "\",\"order_total\":" + total
                + ",\"creation_date\":\"2026-11-02T10:15:00.000Z\",\"product_items\":[{\"product_id\":\"P1\",\"product_name\":\"Pram\","
                + "\"quantity\":1,\"base_price\":" + total + ",\"price_after_item_discount\":" + total + "}],"
                + "\"payment_instruments\":[],\"shipments\":[]}";
    }

    /**
     * Runs before each test, so requests are kept for answering and no checkout state carries over
     * from an earlier test.
     */
    @Before
    public void keepRequests() {
        ShopApiRequests.keep();
        ApiCheckoutManager.getInstance().resetInstance();
    }

    @After
    public void release() {
        // Undoes keep after each test, pass or fail.
        ShopApiRequests.release();
    }

    @Test
    public void aCustomersOrdersAreListedWithoutFailedOnesAndOpenInDetail() throws Exception {
        ApiCustomerManager.getInstance().resetInstance();
        // After the reset, the history action is expected to give no intent while there is no
        // profile.
        assertNull(act("NN4MMC::GOTO_ORDER_HISTORY"));

        ApiCustomerManager.getInstance().setParentProfile(Mapper.object("{\"customer_id\":\"c1\"}", Customer.class));
        Activity history = open(act("NN4MMC::GOTO_ORDER_HISTORY"));
        // Three orders come back with a next link. The failed one is expected to be dropped,
        // leaving two rows in answer order.
        answer(last("/customers/c1/orders"), "{\"next\":\"https://api.example/v1/customers/c1/orders?start=3\",\"data\":["
                + order("10042", "completed", 199.0) + "," + order("10041", "failed", 20.0) + "," + order("10040", "new", 35.5) + "]}");

        RecyclerView list = history.findViewById(R.id.orders_recyclerView);
        List<List<String>> rows = rows(list);
        assertEquals(2, rows.size());
        // Totals show a pound sign and two decimals: 199.0 becomes £199.00 and 35.5 becomes
        // £35.50.
        assertTrue(rows.get(0).toString(), rows.get(0).contains("10042") && rows.get(0).contains("£199.00"));
        assertTrue(rows.get(1).toString(), rows.get(1).contains("10040") && rows.get(1).contains("£35.50"));
        // With rows present the empty layout is gone, and its text appears nowhere in the window.
        assertEquals(View.GONE, history.findViewById(R.id.empty_layout).getVisibility());
        assertFalse(texts(history.getWindow().getDecorView()).contains(NO_ORDERS));

        tapText(row(list, 0), "View details");
        Intent details = started();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity detail = open(details);
        List<List<String>> parts = rows((RecyclerView) detail.findViewById(R.id.order_details_recyclerView));
        // Row 0 is the heading and row 2 holds the product line, as the detail list is expected to
        // lay them out.
        assertEquals("Your order", parts.get(0).get(0));
        assertTrue(parts.get(2).toString(), parts.get(2).contains("Pram"));
    }
}
