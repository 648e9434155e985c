package com.oblaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrolor.framework.nnsettings.settings.SettingsDatabaseHelper;
import com.cyrolor.framework.nnsettings.settings.model.SettingsDownloadedEvent;
import com.cyrolor.morelyticssdk.Morelytics;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analytics the application sets up at its start: Morelytics runs with the settings' API key,
 * and after every settings download its journey tracking is switched off or on as the settings'
 * JourneyTrackingDisabled says.
 */
@RunWith(RobolectricTestRunner.class)
public class MCApplicationTest {

    private static void journeyTrackingDisabled(String value) {
        SettingsDatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "UPDATE settings SET value = ? WHERE name = 'JourneyTrackingDisabled' AND type = 'boolean'", new Object[]{value});
    }

    @Test
    public void morelyticsRunsWithTheSettingsKeyAndJourneyTrackingFollowsTheSettings() {
        assertEquals("analytics-key-0001", Morelytics.getApiKey());

        SharedPreferences morelytics = RuntimeEnvironment.getApplication().getSharedPreferences("MORELYTICS", Context.MODE_PRIVATE);
        EventBus.getDefault().post(new SettingsDownloadedEvent());
        assertFalse(morelytics.getBoolean("journey_tracking_switch", true));
        try {
            journeyTrackingDisabled("true");
            EventBus.getDefault().post(new SettingsDownloadedEvent());
            assertTrue(morelytics.getBoolean("journey_tracking_switch", false));
        } finally {
            // the settings database is kept for the whole test process
            journeyTrackingDisabled("false");
        }
    }
}
