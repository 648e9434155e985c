/*
 * Checks the store finder's all stores page, fed from a stores cache file. Each row shows the
 * store's name with N/A for distance, and a section letter appears only on the first store of each
 * initial. A tap on a row opens that store. cacheStores is shared with the other store tests. The
 * manager singleton is reset before each test, and the list is polled until its rows are laid out.
 */
package com.oblaria.android.stores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The store finder opened on its "all stores" page: the stores of the cached list (the file the
 * manager falls back to when the stores server does not answer) in rows with a letter over the
 * first store of each initial; a tap on a row opens that store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresActivityTest {

    /**
     * Clearing mInstance stops stores or a selected store from an earlier test from showing in
     * this one.
     */
    @Before
    public void freshStoresManager() {
        // the manager is a process-wide singleton; each test starts as a new process would
        ReflectionHelpers.setStaticField(StoresManager.class, "mInstance", null);
    }

    /**
     * Wraps the given store objects in a stores array and writes them to json_cache/Stores.json in
     * the app's files directory. The folder is made first, because Files.write fails if the parent
     * does not exist.
     */
    static void cacheStores(String stores) throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json_cache/Stores.json");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), ("{\"stores\":[" + stores + "]}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void allStoresPageListsTheStoresAndOpensTheOneTapped() throws Exception {
        cacheStores("{\"storeId\":\"1\",\"name\":\"Bath\",\"latitude\":51.38,\"longitude\":-2.36},"
                + "{\"storeId\":\"2\",\"name\":\"Bristol\",\"latitude\":51.45,\"longitude\":-2.59},"
                + "{\"storeId\":\"3\",\"name\":\"Leeds\",\"latitude\":53.80,\"longitude\":-1.55}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The ALL argument is expected to open the finder on its all stores page, pager item 2.
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_STORES::ALL", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StoresActivity stores = Robolectric.buildActivity(StoresActivity.class, intent).setup().get();

        ListView list = stores.findViewById(R.id.all_stores_listview);
        // Polls up to 200 times, with 50 ms of looper time and a 20 ms real sleep each, until the
        // adapter is set and at least one row is laid out. It does not fail on a timeout.
        for (int wait = 0; wait < 200 && (list.getAdapter() == null || list.getChildCount() == 0); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(2, stores.viewPager.getCurrentItem());
        assertEquals(3, list.getAdapter().getCount());
        // Bath and Bristol share B, so only Bath shows the letter and Bristol's section view is
        // GONE. Leeds starts L.
        String[] sections = {"B", null, "L"};
        String[] names = {"Bath", "Bristol", "Leeds"};
        for (int i = 0; i < 3; i++) {
            // Each row is built fresh from the adapter with no view to reuse, so the test sees the
            // binding for that position alone.
            View row = list.getAdapter().getView(i, null, list);
            TextView section = row.findViewById(R.id.section_text);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.stores_list_item_title_label)).getText().toString());
            // N/A is expected because this test supplies no position to measure from.
            assertEquals("N/A", ((TextView) row.findViewById(R.id.stores_list_item_distance_label)).getText().toString());
            assertEquals(sections[i] == null ? View.GONE : View.VISIBLE, section.getVisibility());
            if (sections[i] != null) {
                assertEquals(sections[i], section.getText().toString());
            }
        }

        // Clicking position 2, Leeds, is expected to open the selected store screen and to make
        // store 3 the manager's selected store.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent opened = shadowOf(stores).getNextStartedActivity();
        assertEquals(SelectedStoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", StoresManager.getInstance().getSelectedStore().getStoreId());
    }

    @Test
    public void aStoreWithAnEmptyNameIsListedAndTheNextInitialStillGetsItsLetter() throws Exception {
        // An empty-named store is listed before Bath. Two rows are expected, with B still on Bath,
        // so the empty name does not stop Bath from opening the B section.
        cacheStores("{\"storeId\":\"9\",\"name\":\"\",\"latitude\":51.0,\"longitude\":-2.0},"
                + "{\"storeId\":\"1\",\"name\":\"Bath\",\"latitude\":51.38,\"longitude\":-2.36}");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_STORES::ALL", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StoresActivity stores = Robolectric.buildActivity(StoresActivity.class, intent).setup().get();

        ListView list = stores.findViewById(R.id.all_stores_listview);
        for (int wait = 0; wait < 200 && (list.getAdapter() == null || list.getChildCount() == 0); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is Bath, the row after the empty-named store.
        View bath = list.getAdapter().getView(1, null, list);
        assertEquals("Bath", ((TextView) bath.findViewById(R.id.stores_list_item_title_label)).getText().toString());
        assertEquals("B", ((TextView) bath.findViewById(R.id.section_text)).getText().toString());
    }
}
