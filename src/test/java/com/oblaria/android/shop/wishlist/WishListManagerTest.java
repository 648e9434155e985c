/*
 * Tests WishListManager directly. Adding a product again moves it to the top without making a
 * second copy, and the saved wishlist_json file matches that order. The list also stops at 25
 * products, losing the oldest.
 */
package com.oblaria.android.shop.wishlist;

import static com.oblaria.android.shop.wishlist.WishListActivityTest.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WishListManagerTest {

    @Before
    public void emptyWishList() {
        // Emptied before each test, because the singleton keeps products between tests and they
        // would change the counts below.
        while (WishListManager.INSTANCE.getCount() > 0) {
            WishListManager.INSTANCE.removeProduct(0);
        }
    }

    @Test
    public void addingAProductAgainMovesItToTheTopOnceAndTheSavedFileFollows() throws Exception {
        // addProduct returns false for a product that is not yet listed, and true when it is
        // already there, as with the second add of M1.
        assertFalse(WishListManager.INSTANCE.addProduct(product("M1", "P1", "Pram")));
        assertFalse(WishListManager.INSTANCE.addProduct(product("M2", "P2", "Cot")));
        assertTrue(WishListManager.INSTANCE.addProduct(product("M1", "P1", "Pram")));

        assertEquals(2, WishListManager.INSTANCE.getCount());
        assertEquals("M1", WishListManager.INSTANCE.getProducts().get(0).getMasterID());
        // Reads the saved file back as a JSON array, so the order written to disk is checked as
        // well as the order in memory.
        JsonNode saved = Mapper.get().readTree(new File(RuntimeEnvironment.getApplication().getFilesDir(), "wishlist_json"));
        assertEquals(2, saved.size());
        assertEquals("M1", saved.get(0).get("masterID").asText());
        assertEquals("M2", saved.get(1).get("masterID").asText());
    }

    @Test
    public void theListKeepsTheNewestTwentyFive() {
        // 26 adds against a limit of 25: index 0 is the newest, M26, and index 24 is M2, so M1,
        // the first added, is the one dropped.
        for (int i = 1; i <= 26; i++) {
            WishListManager.INSTANCE.addProduct(product("M" + i, "P" + i, "Product " + i));
        }

        assertEquals(25, WishListManager.INSTANCE.getCount());
        assertEquals("M26", WishListManager.INSTANCE.getProducts().get(0).getMasterID());
        assertEquals("M2", WishListManager.INSTANCE.getProducts().get(24).getMasterID());
    }
}
