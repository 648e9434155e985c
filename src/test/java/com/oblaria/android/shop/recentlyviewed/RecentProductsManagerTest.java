/*
 * Tests the recently viewed list in RecentProductsManager.INSTANCE. Setup loads a cache of 25
 * saved products, keyed by the second each was viewed, through helpers from RecentProductsTest.
 * Each test then adds a ProductDetails and checks the resulting order, the cap of 25 and the saved
 * file.
 */
package com.oblaria.android.shop.recentlyviewed;

import static com.oblaria.android.shop.recentlyviewed.RecentProductsTest.loadCache;
import static com.oblaria.android.shop.recentlyviewed.RecentProductsTest.saved;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.oblaria.android.shop.product.model.ProductDetails;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecentProductsManagerTest {

    /** A full list of 25 products viewed a minute or more ago, M1 the oldest. */
    @Before
    public void fullList() throws Exception {
        // Keys run from now-99 to now-75 seconds, and larger keys are newer, so M25 is the most
        // recent.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder json = new StringBuilder("{");
        for (int i = 1; i <= 25; i++) {
            json.append(i > 1 ? "," : "").append('"').append(now - 100 + i).append("\":").append(saved("M" + i, "P" + i, "Product " + i));
        }
        loadCache(json.append('}').toString());
    }

    @Test
    public void viewingAListedProductAgainMovesItToTheTopWithoutADuplicate() {
        // M5 is already listed, so it moves to the top rather than being added again.
        RecentProductsManager.INSTANCE.addProduct(product("M5", "P5", "Product 5"));

        ArrayList<SavedProduct> products = RecentProductsManager.INSTANCE.getProducts();
        assertEquals(25, products.size());
        assertEquals("M5", products.get(0).getMasterID());
        assertEquals("M25", products.get(1).getMasterID());
        // M1 stays last because only M5 moved.
        assertEquals("M1", products.get(24).getMasterID());
    }

    @Test
    public void aNewProductOnAFullListPushesOutTheOldestAndIsSaved() throws Exception {
        // M99 is new to a full list, so the oldest entry, M1, is dropped and M2 becomes last.
        RecentProductsManager.INSTANCE.addProduct(product("M99", "P99", "Bath"));

        ArrayList<SavedProduct> products = RecentProductsManager.INSTANCE.getProducts();
        assertEquals(25, products.size());
        assertEquals("M99", products.get(0).getMasterID());
        assertEquals("M2", products.get(24).getMasterID());
        // The saved file "recentlyViewed_json" must hold the same 25 entries after the add.
        JsonNode saved = Mapper.get().readTree(new File(RuntimeEnvironment.getApplication().getFilesDir(), "recentlyViewed_json"));
        assertEquals(25, saved.size());
    }

    @Test
    public void aProductViewedInASecondThatAlreadyHasAnEntryIsAddedBesideIt() throws Exception {
        // five products saved under this second and the four after it
        long now = System.currentTimeMillis() / 1000;
        StringBuilder json = new StringBuilder("{");
        for (int i = 1; i <= 5; i++) {
            // Keys run from now to now+4; the first is the current second, which the add below
            // also falls into unless the clock ticks over.
            json.append(i > 1 ? "," : "").append('"').append(now + i - 1).append("\":").append(saved("M" + i, "P" + i, "Product " + i));
        }
        // loadCache replaces the full list from setup, which is why six entries are expected here,
        // not 26.
        loadCache(json.append('}').toString());

        RecentProductsManager.INSTANCE.addProduct(product("M99", "P99", "Bath"));

        ArrayList<SavedProduct> products = RecentProductsManager.INSTANCE.getProducts();
        // Five plus the new product: the existing entry under the same second is kept beside it
        // rather than overwritten.
        assertEquals(6, products.size());
        assertEquals("M99", products.get(0).getMasterID());
    }

    private static ProductDetails product(String masterPid, String pid, String name) {
        // Builds a minimal ProductDetails from JSON that sets only the master id, pid and name.
        return Mapper.object("{\"masterPid\":\"" + masterPid + "\",\"pid\":\"" + pid + "\",\"productName\":\"" + name + "\"}",
                ProductDetails.class);
    }
}
