/*
 * Opens the store screen with the store action and an id, using stores written to the cache file
 * by StoresActivityTest.cacheStores. In the first test the location request is refused. That test
 * expects an international number, a refused directions tap and a contact insert. The second test
 * sets a UK network country, grants location and supplies a last passive fix. It expects the
 * number in national form and a directions link from that fix. Each wait polls the main looper and
 * sleeps, because the screen fills in after setup returns.
 */
package com.oblaria.android.stores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A store opened by its id: its details, a call to it, directions to it and saving it as a
 * contact.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedStoreActivityTest {

    /**
     * Setting mInstance to null drops the manager that an earlier test created, so its stores and
     * selected store cannot carry over.
     */
    @Before
    public void freshStoresManager() {
        // the manager is a process-wide singleton; each test starts as a new process would
        ReflectionHelpers.setStaticField(StoresManager.class, "mInstance", null);
    }

    /**
     * Two stores, of which only store 2, the one opened, has an address, city, postcode and phone.
     * The call and contact checks read these values back.
     */
    private static final String STORES = "{\"storeId\":\"1\",\"name\":\"Bath\",\"latitude\":51.38,\"longitude\":-2.36},"
            + "{\"storeId\":\"2\",\"name\":\"Bristol\",\"address\":\"1 Broadmead\",\"city\":\"Bristol\",\"postcode\":\"BS1 3XX\","
            + "\"phone\":\"0117 900 0000\",\"latitude\":51.45,\"longitude\":-2.59}";

    /**
     * Runs the action from a throwaway activity and builds the screen from the intent the action
     * started, so the id arrives as the app passes it.
     */
    private static SelectedStoreActivity open(String action) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction(action, caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SelectedStoreActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 400 times. Each step advances the main looper 50 ms and sleeps 20 ms of real
     * time, until the name view exists and has text. On a timeout it returns without failing, and
     * the assertions that follow catch the empty name.
     */
    private static void waitForName(Activity store) throws InterruptedException {
        TextView name = store.findViewById(R.id.store_name);
        for (int wait = 0; wait < 400 && (name == null || name.length() == 0); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            name = store.findViewById(R.id.store_name);
        }
    }

    @Test
    public void storeActionShowsTheStoreToCallAndSaveAsAContact() throws Exception {
        StoresActivityTest.cacheStores(STORES);
        SelectedStoreActivity store = open("NN4MMC::GOTO_STORE::2");
        // the stores arrive, then the location permission is asked: the user says no
        for (int wait = 0; wait < 400 && shadowOf(store).getLastRequestedPermission() == null; wait++) {
            // Each pass advances the looper's clock and also sleeps, so work off the main thread
            // can post its results before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The denial is given by hand, with the request code the screen itself used, so that the
        // screen's callback matches its own request.
        store.onRequestPermissionsResult(shadowOf(store).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForName(store);
        // Throws away any intents started while loading, so each getNextStartedActivity below
        // returns only what the clicks start.
        shadowOf(store).clearNextStartedActivities();

        assertEquals("Bristol", ((TextView) store.findViewById(R.id.store_name)).getText().toString());
        assertEquals("1 Broadmead", ((TextView) store.findViewById(R.id.store_address)).getText().toString());
        // The refusal is expected to leave a toast saying that no location was found.
        assertEquals("No location found", ShadowToast.getTextOfLatestToast());

        // not on a UK network: the number is dialled in international form
        assertEquals("+44117 900 0000", ((TextView) store.findViewById(R.id.store_phone_textview)).getText().toString());
        // The default network country here is not gb, so the number is shown and dialled in
        // international form. The leading 0 is replaced by +44, so 0117 900 0000 becomes +44117
        // 900 0000.
        store.findViewById(R.id.call_store_layout).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+44117 900 0000", dial.getDataString());

        // no position: no directions
        store.findViewById(R.id.get_directions_layout).performClick();
        // With no position known, the directions tap starts nothing and only shows this toast.
        assertEquals("Location services aren't switched on", ShadowToast.getTextOfLatestToast());

        // The save contact item is expected to start an insert with the name prefixed by "Store -
        // ", the phone as stored, and the address, city and postcode joined by newlines.
        shadowOf(store).clickMenuItem(R.id.save_contact);
        Intent contact = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Store - Bristol", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("0117 900 0000", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("1 Broadmead\nBristol\nBS1 3XX", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        // Null here shows that the menu started nothing beyond the one contact intent.
        assertEquals(null, shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void onAUkNetworkWithAPositionTheNumberStaysAndDirectionsGoFromHere() throws Exception {
        StoresActivityTest.cacheStores(STORES);
        Context app = RuntimeEnvironment.getApplication();
        // A gb network country is expected to keep the number in its national form.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        // The manufacturer, the granted permission and the last passive fix below together are
        // expected to give the screen a position of 51.5, -2.5.
        ShadowBuild.setManufacturer("Amazon");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-2.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);

        SelectedStoreActivity store = open("NN4MMC::GOTO_STORE::2");
        waitForName(store);
        shadowOf(store).clearNextStartedActivities();

        assertEquals("0117 900 0000", ((TextView) store.findViewById(R.id.store_phone_textview)).getText().toString());
        store.findViewById(R.id.get_directions_layout).performClick();
        Intent directions = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Directions are expected to run from the fix (51.5,-2.5) to store 2 (51.45,-2.59), placed
        // as from and to.
        assertEquals("https://www.example/maps/directions?from=51.5,-2.5&to=51.45,-2.59", directions.getDataString());
    }
}
