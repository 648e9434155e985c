/*
 * Follows a registered customer from quick checkout to the delivery method screen and back,
 * answering each captured shop request by hand in the order the screens ask. keepRequests resets
 * the checkout and quick-checkout singletons, empties the basket lines, and seeds basket b1 and
 * customer c1. load answers the requests quick checkout makes on opening. comeBack returns to
 * quick checkout the way the manifest's launch mode decides. The basket helper builds the shop's
 * basket JSON with an optional shipping method and delivery date.
 */
package com.oblaria.android.checkout.quickcheckout;

import static com.oblaria.android.ScreenSteps.rows;
import static com.oblaria.android.ScreenSteps.started;
import static com.oblaria.android.ScreenSteps.tapRow;
import static com.oblaria.android.checkout.api.ShopApiRequests.answer;
import static com.oblaria.android.checkout.api.ShopApiRequests.body;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.oblaria.android.R;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ShopApiRequests;
import com.oblaria.android.checkout.api.model.Customer;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.shippingmethods.SelectShippingMethodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QCheckoutActivityTest {

    private static final String ADDRESS = "{\"address_id\":\"home\",\"first_name\":\"Sam\",\"last_name\":\"Sample\","
            + "\"address1\":\"12 Orchard Road\",\"city\":\"Leeds\",\"postal_code\":\"LS1 4AB\",\"country_code\":\"GB\",\"preferred\":true}";

    @Before
    public void keepRequests() {
        // Kept first. The remaining lines set the state every test starts from: a basket with no
        // shipping method or delivery date, and a registered customer.
        ShopApiRequests.keep();
        ApiCheckoutManager.getInstance().resetInstance();
        QCheckoutManager.getInstance().resetInstance();
        // An empty list, so no basket lines remain from an earlier test.
        MCBasketManager.INSTANCE.setPureBasket(new ArrayList<>());
        ApiCheckoutManager.getInstance().setBasketId("b1");
        ApiCheckoutManager.getInstance().setBasketModel(Mapper.object(basket(null, null), BasketModel.class));
        ApiCheckoutManager.getInstance().setCustomer(Mapper.object("{\"customer_id\":\"c1\",\"auth_type\":\"registered\"}", Customer.class));
    }

    @After
    public void releaseRequests() {
        ShopApiRequests.release();
    }

    @Test
    public void aNamedDayChosenFromQuickCheckoutIsTheDeliveryItComesBackWith() throws Exception {
        // setup runs create, start and resume, so the requests quick checkout makes on opening are
        // already queued when load answers them.
        ActivityController<QCheckoutActivity> quick = Robolectric.buildActivity(QCheckoutActivity.class).setup();
        load();
        // load set the method to standard, so the delivery row shows that method's name from
        // METHODS.
        assertEquals("Standard delivery", delivery(quick.get()));

        // the delivery method screen, over quick checkout: named day, on the first date offered
        quick.pause().stop();
        SelectShippingMethodActivity methods = Robolectric.buildActivity(SelectShippingMethodActivity.class).setup().get();
        // METHODS offers two methods with the same method type: named day at 6.95 and standard at
        // 3.95.
        answer(to("/shipping_methods"), METHODS);
        tapRow(methods.findViewById(R.id.delivery_options_recycler), "Named day delivery");
        // The basket that comes back names named-day but has no date yet. Confirming the dialog
        // then picks the date from the basket's deliveryCalender entry for that method.
        answer(to("/shipping_method"), basket("named-day", null));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Request<?> date = to("/shipments/me");
        // The shipment me is patched with the calendar date alone, and the answer carries that
        // date back in timestamp form.
        assertEquals("{\"c_deliveryDate\":\"2026-12-19\"}", body(date));
        answer(date, basket("named-day", "2026-12-19T00:00:00.000Z"));

        // started() is the intent the method screen fires to return; comeBack decides whether the
        // open quick checkout or a new one receives it.
        QCheckoutActivity back = comeBack(quick, started());
        assertEquals("Named day delivery", delivery(back));
        // to returns the newest /shipping_method request, so this checks that the last method sent
        // was named-day rather than standard, whichever path comeBack took.
        assertEquals("{\"id\":\"named-day\"}", body(to("/shipping_method")));
    }

    /** Answers what quick checkout asks as it opens: standard delivery to the saved address. */
    private static void load() throws Exception {
        // Answered in the order quick checkout asks. /baskets/b1 appears twice because to always
        // answers the newest matching request at that moment.
        answer(to("/customers/c1/addresses"), "{\"count\":1,\"data\":[" + ADDRESS + "]}");
        answer(to("/baskets/b1"), basket(null, null));
        answer(to("/customers/c1/payment_instruments"), "{\"count\":0,\"data\":[]}");
        answer(to("/payment_methods"), "{\"applicable_payment_methods\":[{\"id\":\"CREDIT_CARD\"}]}");
        answer(to("/shipping_address"), basket(null, null));
        answer(to("/baskets/b1"), basket(null, null));
        answer(to("/shipping_methods"), METHODS);
        // The request without a query ending in /shipping_method is told apart from
        // /shipping_methods, which a contains test would also match.
        answer(to("/shipping_method"), basket("standard", null));
    }

    /**
     * What the system does with the intent that brings quick checkout back: the quick checkout
     * open in the task takes it when the manifest makes it single in its task; otherwise a new one
     * opens (and asks the shop again).
     */
    private static QCheckoutActivity comeBack(ActivityController<QCheckoutActivity> open, Intent intent) throws Exception {
        // The returning intent must name quick checkout before its launch mode is looked up.
        assertEquals(QCheckoutActivity.class.getName(), intent.getComponent().getClassName());
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // With singleTask, the open controller gets the intent through onNewIntent and is
        // restarted and resumed. Otherwise a fresh activity is built and load answers its opening
        // requests again.
        if (entry.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            return open.newIntent(intent).restart().resume().get();
        }
        QCheckoutActivity opened = Robolectric.buildActivity(QCheckoutActivity.class, intent).setup().get();
        load();
        return opened;
    }

    /**
     * Row 1 is the delivery row and text 1 is its method name, for example Standard delivery after
     * load.
     */
    private static String delivery(QCheckoutActivity quick) {
        // the order total, then the delivery: its title and method
        return rows((RecyclerView) quick.findViewById(R.id.quick_checkout_recycler)).get(1).get(1);
    }

    /** The last request kept whose address (without its query) ends so. */
    private static Request<?> to(String end) {
        // Idles the main looper first, so requests queued from callbacks of earlier answers are
        // present, then scans from the newest request backwards.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = ShopApiRequests.sent().size() - 1; i >= 0; i--) {
            // Splitting on ? keeps only the path, so a query string cannot hide the ending.
            // endsWith keeps /shipping_method from matching /shipping_methods.
            if (ShopApiRequests.sent().get(i).getUrl().split("\\?")[0].endsWith(end)) {
                return ShopApiRequests.sent().get(i);
            }
        }
        // The message lists every kept request, to show what was asked instead.
        throw new AssertionError("no request to " + end + " in " + ShopApiRequests.sent());
    }

    /**
     * Two applicable methods of one method type; their names are the texts the delivery row and
     * tapRow look for.
     */
    private static final String METHODS = "{\"applicable_shipping_methods\":["
            + "{\"id\":\"standard\",\"name\":\"Standard delivery\",\"price\":3.95,\"c_methodType\":\"uk-delivery\"},"
            + "{\"id\":\"named-day\",\"name\":\"Named day delivery\",\"price\":6.95,\"c_methodType\":\"uk-delivery\"}]}";

    /** The basket as the shop answers it: its shipment's method and date, if set, and the delivery choices. */
    private static String basket(String method, String date) {
        // The custom response is built as a JSON string. Its deliveryCalender offers one available
        // named-day date with its display text.
        String custom = "{\"applicableShippingOptions\":[{\"shippingOption\":\"uk-delivery\",\"shippingOptionTitle\":\"Home delivery\","
                + "\"shippingOptionEnable\":true}],\"applicableCountryList\":[\"GB\"],\"deliveryCalender\":[{\"methodID\":\"named-day\","
                + "\"available\":true,\"cost\":6.95,\"date\":\"2026-12-19\",\"displayDate\":\"Saturday 19 December\"}]}";
        // The shipment id me is what the date request's path ends with. Method and date are added
        // only when given, so basket(null, null) has a shipment with just the address.
        String shipment = "{\"shipment_id\":\"me\",\"shipping_address\":" + ADDRESS
                + (method == null ? "" : ",\"shipping_method\":{\"id\":\"" + method + "\",\"c_methodType\":\"uk-delivery\"}")
                + (date == null ? "" : ",\"c_deliveryDate\":\"" + date + "\"") + "}";
        // valueToTree of a String gives a text node, so c_ocapiCustomResponse holds the custom
        // JSON as one quoted string inside the basket rather than as a nested object.
        return "{\"basket_id\":\"b1\",\"product_sub_total\":15.0,\"order_total\":15.0,\"shipments\":[" + shipment + "],"
                + "\"c_ocapiCustomResponse\":" + Mapper.get().valueToTree(custom) + "}";
    }
}
