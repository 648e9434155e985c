/*
 * Drives the product details screen. Each test supplies a product JSON reply, opens
 * ProductDetailsActivity from a GOTO_PRODUCT action and waits for the name to appear. It then taps
 * the basket, wishlist or personalisation controls and checks the MCBasketManager, WishListManager
 * and RecentProductsManager singletons. Because these managers keep state across tests, basket
 * checks compare against a quantity read before the tap and look only at the last basket line.
 */
package com.oblaria.android.shop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.shop.recentlyviewed.RecentProductsManager;
import com.oblaria.android.shop.wishlist.WishListManager;
import com.oblaria.android.utils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    @Test
    public void aProductShowsItsDetailsAndGoesIntoTheBasketTheWishlistAndTheRecents() throws Exception {
        ShopData.answer("https://api.example/v1/products/P100", "{\"pid\":\"P100\",\"masterPid\":\"M100\","
                + "\"productName\":\"Travel cot\",\"productCode\":\"TC1\",\"isMin\":49.99,\"isMax\":49.99,\"wasMin\":59.99,"
                + "\"wasMax\":59.99,\"wasText\":\"Was\",\"savingText\":\"Save £10\",\"rating\":450,\"inStock\":true,"
                + "\"stockText\":\"In stock\",\"images\":[\"tc1\"]}");
        ProductDetailsActivity activity = open("NN4MMC::GOTO_PRODUCT::P100", "Travel cot");
        // Equal isMin and isMax give a single price, while wasMin becomes the "Was" text.
        assertEquals("£49.99", text(activity, R.id.pdp_price));
        assertEquals("Was £59.99", text(activity, R.id.pdp_was_price));
        assertEquals("Product code: TC1", text(activity, R.id.pdp_product_code));
        // A rating of 450 is shown as 4.5, so the server sends the value in hundredths.
        assertEquals("4.5", text(activity, R.id.pdp_rating_value));
        // Opening a product records its master id at the top of the recently viewed list.
        assertEquals("M100", RecentProductsManager.INSTANCE.getProducts().get(0).getMasterID());

        int before = MCBasketManager.INSTANCE.getQuantity();
        activity.findViewById(R.id.pdp_basket_button).performClick();
        assertEquals(before + 1, MCBasketManager.INSTANCE.getQuantity());
        // The basket line carries the pid, not the masterPid.
        assertEquals("P100", lastLine().getProductId());

        activity.findViewById(R.id.pdp_wishlist_button).performClick();
        assertEquals("M100", WishListManager.INSTANCE.getProducts().get(0).getMasterID());
    }

    @Test
    public void aProductWithSizesAsksForTheSizeFirstAndThenAddsThatSize() throws Exception {
        ShopData.answer("https://api.example/v1/products/P200", "{\"pid\":\"P200\",\"masterPid\":\"M200\","
                + "\"productName\":\"Sleepsuit\",\"isMin\":10,\"isMax\":12,\"inStock\":true,\"size\":["
                + "{\"pid\":\"P200-S\",\"name\":\"Small\",\"isMin\":10,\"isMax\":10,\"inStock\":true},"
                + "{\"pid\":\"P200-L\",\"name\":\"Large\",\"isMin\":12,\"isMax\":12,\"inStock\":true}]}");
        ProductDetailsActivity activity = open("NN4MMC::GOTO_PRODUCT::P200", "Sleepsuit");
        // A master whose sizes differ in price shows the range from isMin to isMax, both to two
        // decimals.
        assertEquals("£10.00 - £12.00", text(activity, R.id.pdp_price));
        int before = MCBasketManager.INSTANCE.getQuantity();

        activity.findViewById(R.id.pdp_basket_button).performClick();
        // With sizes present and none chosen, the basket button asks for a size instead of adding,
        // so the quantity stays the same.
        Dialog sizes = ShadowDialog.getLatestDialog();
        assertTrue(sizes.isShowing());
        assertEquals(before, MCBasketManager.INSTANCE.getQuantity());
        WheelView wheel = sizes.findViewById(R.id.dialog_wheel);
        // Moves the wheel from index 0 to 1, which chooses Large, the second size.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        sizes.findViewById(R.id.dialog_positive).performClick();
        // The price update after the dialog closes is posted, so the main looper runs before the
        // price is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("£12.00", text(activity, R.id.pdp_price));

        // The second tap adds the chosen size, whose pid differs from the master's.
        activity.findViewById(R.id.pdp_basket_button).performClick();
        assertEquals(before + 1, MCBasketManager.INSTANCE.getQuantity());
        assertEquals("P200-L", lastLine().getProductId());
        assertEquals("M200", lastLine().getMasterId());
    }

    @Test
    public void anOutOfStockProductStaysOutOfTheBasketAndOffersAnEmailOnlyWhenFlagged() throws Exception {
        ShopData.answer("https://api.example/v1/products/P300", "{\"pid\":\"P300\",\"masterPid\":\"M300\","
                + "\"productName\":\"Rocker\",\"isMin\":80,\"isMax\":80,\"inStock\":false}");
        ShopData.answer("https://api.example/v1/products/P301", "{\"pid\":\"P301\",\"masterPid\":\"M301\","
                + "\"productName\":\"Glider\",\"isMin\":90,\"isMax\":90,\"inStock\":false,\"EMWBIS\":true}");
        // Read before both screens open, so the final check covers taps on either one.
        int before = MCBasketManager.INSTANCE.getQuantity();

        ProductDetailsActivity rocker = open("NN4MMC::GOTO_PRODUCT::P300", "Rocker");
        assertEquals("Out of stock", text(rocker, R.id.pdp_basket_button));
        // Clears dialogs left from earlier steps, so the null check sees only what this tap would
        // show.
        ShadowDialog.reset();
        rocker.findViewById(R.id.pdp_basket_button).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // The EMWBIS flag turns the same out-of-stock button into an email offer that opens a
        // dialog instead of adding.
        ProductDetailsActivity glider = open("NN4MMC::GOTO_PRODUCT::P301", "Glider");
        assertEquals("Email me when in stock", text(glider, R.id.pdp_basket_button));
        glider.findViewById(R.id.pdp_basket_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, MCBasketManager.INSTANCE.getQuantity());
    }

    @Test
    public void aPersonalisedProductGoesIntoTheBasketWithTheNameConfirmed() throws Exception {
        // The personalisation block sets the field label, a maximum length given as a string, and
        // message templates containing {NAME}.
        ShopData.answer("https://api.example/v1/products/P400", "{\"pid\":\"P400\",\"masterPid\":\"M400\","
                + "\"productName\":\"Name blanket\",\"isMin\":20,\"isMax\":20,\"inStock\":true,\"personalisation\":"
                + "{\"labelText\":\"Name\",\"maxLength\":\"10\",\"basketMessage\":\"Name: {NAME}\",\"atbString\":\"NAME={NAME}\"}}");
        ProductDetailsActivity activity = open("NN4MMC::GOTO_PRODUCT::P400", "Name blanket");
        int before = MCBasketManager.INSTANCE.getQuantity();

        // The tap only shows the personalisation dialog; the item is added when the dialog's own
        // add button is pressed with a name.
        activity.findViewById(R.id.pdp_basket_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.personalise_name)).setText("Ava");
        dialog.findViewById(R.id.personalise_add_to_basket).performClick();
        assertEquals(before + 1, MCBasketManager.INSTANCE.getQuantity());
        assertEquals("Ava", lastLine().getPersonalisedName());
        // A successful add dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aProductThatCannotBeFetchedShowsTheError() throws Exception {
        // No reply is supplied for P500, so the fetch fails; the result arrives asynchronously,
        // hence the wait for the error view to become visible.
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class, ShopData.run("NN4MMC::GOTO_PRODUCT::P500")).setup().get();
        View error = activity.findViewById(R.id.mc_error_message);
        assertTrue(ShopData.idleUntil(() -> error.getVisibility() == View.VISIBLE));
    }

    private static ProductDetailsActivity open(String action, String name) throws Exception {
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class, ShopData.run(action)).setup().get();
        // Details load asynchronously; the product name appearing is the signal that the reply has
        // been shown.
        assertTrue(ShopData.idleUntil(() -> name.equals(text(activity, R.id.pdp_product_name))));
        return activity;
    }

    private static BasketViewItem lastLine() {
        List<BasketViewItem> lines = MCBasketManager.INSTANCE.getBasket();
        // Assumes the basket is non-empty; on an empty basket the index is -1 and get throws.
        return lines.get(lines.size() - 1);
    }

    /**
     * Each id passed must be a TextView or a subclass such as the basket button, or the cast
     * fails.
     */
    private static String text(ProductDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
