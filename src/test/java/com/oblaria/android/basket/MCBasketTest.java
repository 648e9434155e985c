/*
 * Tests MCBasket directly. It covers how lines merge, how quantity changes and removals are priced
 * from local data, and how a server basket is merged into the local lines. Screen implements
 * BasketAdapterInterface over a started plain activity; it counts updateView calls and collects
 * messages. The offline test builds it with mobileWeb true and the server test with false. New
 * MCBasket instances read back the lines an earlier one saved, which the first test polls for.
 */
package com.oblaria.android.basket;

import static com.oblaria.android.ScreenSteps.waitFor;
import static com.oblaria.android.basket.BasketActivityTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.oblaria.android.basket.interfaces.BasketAdapterInterface;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MCBasketTest {

    @Test
    public void linesOfTheSameProductAndOptionsMergeAndTheBasketFileKeepsThem() throws Exception {
        MCBasket basket = new MCBasket();
        // The two grey lines are expected to merge to quantity 3. The blue line and the free grey
        // gift stay separate, giving 3 lines and 5 units in all.
        basket.addItem(option(line("P1", "Pram", 1, 199.0, "standard"), "colour=grey"));
        basket.addItem(option(line("P1", "Pram", 2, 199.0, "standard"), "colour=grey"));
        basket.addItem(option(line("P1", "Pram", 1, 199.0, "standard"), "colour=blue"));
        BasketViewItem gift = option(line("P1", "Pram", 1, 0.0, "standard"), "colour=grey");
        gift.setFree(true);
        basket.addItem(gift);

        assertEquals(3, basket.getLocalBasket().size());
        assertEquals(3, basket.getLocalBasket().get(0).getQuantity());
        assertEquals(5, basket.getBasketQuantity());
        // The saved lines may only appear after a delay, so a fresh instance is polled until it
        // reads all three.
        assertTrue(waitFor(() -> new MCBasket().getLocalBasket().size() == 3));
        BasketViewItem saved = new MCBasket().getLocalBasket().get(0);
        assertEquals("P1", saved.getProductId());
        assertEquals(3, saved.getQuantity());
        // The variant string is saved with the line and read back unchanged.
        assertEquals("colour=grey", saved.getVariantString());
    }

    @Test
    public void offlineQuantityChangesAndRemovalsAreTotalledFromLocalPrices() {
        MCBasket basket = new MCBasket();
        BasketViewItem pram = line("P1", "Pram", 1, 9.99, "standard");
        BasketViewItem bib = line("P2", "Bib", 1, 5.0, "standard");
        basket.addItem(pram);
        basket.addItem(bib);
        Screen screen = new Screen(true);

        // Raising the pram to 2 gives 2 × 9.99 + 5.00 = 24.98 as the first total, worked from
        // local prices.
        basket.changeQuantity(pram, 2, screen);
        assertEquals(2, pram.getQuantity());
        assertEquals("Total", basket.getTotals().get(0).getLabel());
        assertEquals("£24.98", basket.getTotals().get(0).getValue());

        // Quantity 0 removes the bib, leaving 19.98. Each of the two changes asks the screen for
        // one redraw.
        basket.changeQuantity(bib, 0, screen);
        assertEquals(1, basket.getLocalBasket().size());
        assertEquals("£19.98", basket.getTotals().get(0).getValue());
        assertEquals(2, screen.updates);
    }

    @Test
    public void theServerBasketSetsPricesAndQuantitiesDropsMissingLinesAddsFreeOnesAndTotals() throws Exception {
        MCBasket basket = new MCBasket();
        basket.addItem(line("P1", "Pram", 2, 199.0, "standard"));
        basket.addItem(line("P2", "Bib", 1, 5.0, "standard"));
        basket.addItem(line("P3", "Cot", 1, 120.0, "two-man"));
        Screen screen = new Screen(false);

        // The server keeps P1 at quantity 1 with a discounted price of 179.1 and keeps P2. It
        // leaves out P3 and adds a GIFT line that is not in the local basket.
        basket.setBaskets(Mapper.object("{\"basket_id\":\"b1\",\"product_sub_total\":184.1,\"shipping_total\":3.95,"
                + "\"order_total\":178.05,\"order_price_adjustments\":[{\"price\":-10.0}],\"product_items\":["
                + "{\"product_id\":\"P1\",\"item_id\":\"i1\",\"product_name\":\"Pram\",\"quantity\":1,\"base_price\":199.0,"
                + "\"price_after_item_discount\":179.1,\"price_adjustments\":[{\"item_text\":\"<b>10% off</b> prams\"}]},"
                + "{\"product_id\":\"P2\",\"item_id\":\"i2\",\"product_name\":\"Bib\",\"quantity\":1,\"base_price\":5.0,"
                + "\"price_after_item_discount\":5.0},"
                + "{\"product_id\":\"GIFT\",\"item_id\":\"i3\",\"product_name\":\"Muslin\",\"quantity\":1,\"base_price\":3.0}]}",
                BasketModel.class), screen);
        // the free line's images are asked for; nothing answers, so it comes without them
        assertTrue(waitFor(() -> basket.getLocalBasket().size() == 3 && !basket.loadingFreeProducts));

        List<BasketViewItem> lines = basket.getLocalBasket();
        assertEquals("P1", lines.get(0).getProductId());
        // The server quantity and discounted price replace the local 2 and 199.0, and the server
        // item id is taken on.
        assertEquals(1, lines.get(0).getQuantity());
        assertEquals(179.1, lines.get(0).getPrice(), 0.001);
        assertEquals("i1", lines.get(0).getItemId());
        assertEquals("P2", lines.get(1).getProductId());
        assertEquals("GIFT", lines.get(2).getProductId());
        // A line that only the server sent is marked free and cannot be edited.
        assertTrue(lines.get(2).isFree());
        assertFalse(lines.get(2).isEditable());
        // The promotion text is expected with its HTML tags stripped.
        assertEquals("[10% off prams]", basket.getAppliedPromotions().toString());
        assertEquals(184.1, basket.getSubTotal(), 0.001);
        // The promotion total is the order adjustment, -10.0. The sub total and the total come
        // straight from the server fields.
        assertEquals(-10.0, basket.getPromotionTotal(), 0.001);
        assertEquals(178.05, basket.getTotal(), 0.001);

        // The dropped Cot line is reported in an alert that lists each removed name after a
        // bullet.
        AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("These items are out of stock and were removed from your basket:\n \u2022 Cot",
                shadowOf(removed).getMessage().toString());
    }

    /**
     * Adds the variant and returns the same line, so a line can be built inline.
     */
    private static BasketViewItem option(BasketViewItem item, String variant) {
        item.addVariant(variant);
        return item;
    }

    /** The basket screen's side of the basket: it counts the redraws it is asked for. */
    private static class Screen implements BasketAdapterInterface {
        /**
         * A started activity gives the basket a real context for its dialogs.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean mobileWeb;
        /**
         * Raised by updateView, so a test can count the redraws one change asked for.
         */
        int updates;
        final List<String> messages = new ArrayList<>();

        Screen(boolean mobileWeb) {
            this.mobileWeb = mobileWeb;
        }

        /**
         * The remaining callbacks do nothing, so only redraws and messages are recorded.
         */
        public Context getContext() { return activity; }
        public void removeItem(BasketViewItem item) { }
        public void changeQuantity(BasketViewItem item, int quantity) { }
        public boolean isFinishing() { return false; }
        public void dismissProgress() { }
        public void updateView() { updates++; }
        public boolean mobileWeb() { return mobileWeb; }
        public void showMessage(String message) { messages.add(message); }
    }
}
