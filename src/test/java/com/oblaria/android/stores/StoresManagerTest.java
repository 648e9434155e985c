package com.oblaria.android.stores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.oblaria.android.stores.model.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;

/**
 * With the user's position known, the local list holds the nearest stores first, no more than
 * LocalStoresMaxSize (10) of them, their distances in miles unless kilometres are chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresManagerTest {

    @Before
    public void freshStoresManager() {
        // the manager is a process-wide singleton; each test starts as a new process would
        ReflectionHelpers.setStaticField(StoresManager.class, "mInstance", null);
    }

    private StoresInterface.StoresResponse answer;

    private void load() throws InterruptedException {
        answer = null;
        StoresManager.getInstance().init(response -> answer = response);
        for (int wait = 0; wait < 400 && answer == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void nearestStoresFirstTrimmedAndInTheChosenUnit() throws Exception {
        // twelve stores a tenth of a degree of latitude apart, listed farthest first
        StringBuilder stores = new StringBuilder();
        for (int i = 12; i >= 1; i--) {
            stores.append(i < 12 ? "," : "").append("{\"storeId\":\"").append(i).append("\",\"name\":\"Store ").append(i)
                    .append("\",\"latitude\":").append(50 + i / 10.0).append(",\"longitude\":-2.0}");
        }
        StoresActivityTest.cacheStores(stores.toString());

        // the platform whose position comes from the location manager's last passive fix
        ShadowBuild.setManufacturer("Amazon");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionHelper.INSTANCE.setActiveActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(50.0);
        here.setLongitude(-2.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);

        load();
        assertEquals(StoresInterface.StoresResponse.COMPLETE, answer);
        List<Store> local = StoresManager.getInstance().getSortedStoreList().getStores();
        assertEquals(10, local.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(String.valueOf(i + 1), local.get(i).getStoreId());
        }
        assertEquals(12, StoresManager.getInstance().getStoreList().getStores().size());
        // a tenth of a degree of latitude is about 11.1 km, 6.9 miles
        assertEquals(6.9, local.get(0).getDistance(), 0.05);

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("miles_preference", false).putBoolean("km_preference", true).commit();
        load();
        assertEquals(11.1, StoresManager.getInstance().getSortedStoreList().getStores().get(0).getDistance(), 0.05);
    }
}
