/*
 * Checks the recently viewed screen from end to end. A cache file of timestamped products is
 * written and loaded into the manager singleton. The screen is then reached through the recent
 * action, and its count, order and the product a row opens are checked. loadCache runs first so
 * that the manager already holds the entries when the screen is built.
 */
package com.oblaria.android.shop.recentlyviewed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecentProductsTest {

    @Test
    public void recentProductsAreListedNewestFirstWithoutExpiredOnesAndARowOpensItsProduct() throws Exception {
        // Cache keys are times in seconds, so the clock is divided by 1000 to match. The three
        // entries are 31 days, 120 s and 60 s old.
        long now = System.currentTimeMillis() / 1000;
        // The 31-day-old entry is expected to be left out. The other two are expected newest
        // first, so Cot (60 s old) comes before Pram (120 s old), although the file lists them
        // oldest first.
        loadCache("{\"" + (now - 31L * 24 * 3600) + "\":" + saved("M0", "P0", "Old rattle")
                + ",\"" + (now - 120) + "\":" + saved("M1", "P1", "Pram")
                + ",\"" + (now - 60) + "\":" + saved("M2", "P2", "Cot") + "}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened by its action string, as the app opens it, and the intent that the
        // action started is used to build the activity.
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_RECENT", caller);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity recent = Robolectric.buildActivity(RecentProducts.class, started).setup().get();
        // Runs work posted on the main looper during setup, so the list rows exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // A count of 2 confirms that the expired entry is not counted.
        assertEquals("2 items", ((TextView) recent.findViewById(R.id.countText)).getText().toString());
        ListView list = recent.findViewById(android.R.id.list);
        assertEquals("Cot", ((TextView) list.getChildAt(0).findViewById(R.id.badgy_text)).getText().toString());
        assertEquals("Pram", ((TextView) list.getChildAt(1).findViewById(R.id.badgy_text)).getText().toString());

        // The tap on Cot is expected to pass its prodID (P2), not its masterID (M2).
        list.getChildAt(0).performClick();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P2", product.getStringExtra("ProductDetailsId"));
    }

    /**
     * Builds one cache entry with the field names the manager reads. masterID and prodID differ so
     * the test can tell which of them a tap passes on.
     */
    static String saved(String masterId, String prodId, String title) {
        return "{\"masterID\":\"" + masterId + "\",\"prodID\":\"" + prodId + "\",\"title\":\"" + title + "\"}";
    }

    /** Writes the manager's cache file and has the manager read it as it does when it is created. */
    static void loadCache(String json) throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "recentlyViewed_json").toPath(),
                json.getBytes(StandardCharsets.UTF_8));
        // getCachedList is private, so it is reached by reflection and run on the singleton after
        // the file has been written.
        Method read = RecentProductsManager.class.getDeclaredMethod("getCachedList");
        read.setAccessible(true);
        read.invoke(RecentProductsManager.INSTANCE);
    }
}
