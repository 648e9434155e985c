/*
 * Adds two products to the shared WishListManager and opens the wish list through its action. It
 * then checks the count, the newest-first order and the product a row opens. The manager is a
 * singleton that persists across tests, so emptyWishList clears it before each one.
 */
package com.oblaria.android.shop.wishlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.oblaria.android.shop.product.model.ProductDetails;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WishListActivityTest {

    @Before
    public void emptyWishList() {
        // Removing index 0 until the count reaches zero empties whatever an earlier test left,
        // since each removal shifts the remaining products down.
        while (WishListManager.INSTANCE.getCount() > 0) {
            WishListManager.INSTANCE.removeProduct(0);
        }
    }

    @Test
    public void savedProductsAreListedNewestFirstAndARowOpensItsProduct() {
        // Pram is added before Cot, so Cot, the newer one, is expected in row 0.
        WishListManager.INSTANCE.addProduct(product("M1", "P1", "Pram"));
        WishListManager.INSTANCE.addProduct(product("M2", "P2", "Cot"));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_WISHLIST", caller);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity wishList = Robolectric.buildActivity(WishListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 items", ((TextView) wishList.findViewById(R.id.wishlist_count_app)).getText().toString());
        ListView list = wishList.findViewById(android.R.id.list);
        assertEquals("Cot", ((TextView) list.getChildAt(0).findViewById(R.id.prod_name)).getText().toString());
        assertEquals("Pram", ((TextView) list.getChildAt(1).findViewById(R.id.prod_name)).getText().toString());

        // Row 1 is Pram, so the intent that starts is expected to carry its pid, P1, not its
        // masterPid.
        list.getChildAt(1).performClick();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P1", product.getStringExtra("ProductDetailsId"));
    }

    /**
     * Builds a ProductDetails by parsing JSON with the framework mapper, filling only masterPid,
     * pid and productName. WishListManagerTest reuses this helper.
     */
    static ProductDetails product(String masterPid, String pid, String name) {
        return Mapper.object("{\"masterPid\":\"" + masterPid + "\",\"pid\":\"" + pid + "\",\"productName\":\"" + name + "\"}",
                ProductDetails.class);
    }
}
