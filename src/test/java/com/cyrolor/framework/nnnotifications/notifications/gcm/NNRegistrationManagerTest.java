package com.cyrolor.framework.nnnotifications.notifications.gcm;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oblaria.android.PushPosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * At each start the device is registered again only when it has no push token yet or its last
 * registration is more than a week (WeekInSeconds) old.
 */
@RunWith(RobolectricTestRunner.class)
public class NNRegistrationManagerTest {

    private PushPosts posts;
    private SharedPreferences preferences;

    @Before
    public void recordPushPosts() {
        posts = PushPosts.record();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopRecording() {
        posts.stop();
    }

    /** Starts as the app does and tells whether a registration was started (it notes the sender id first). */
    private boolean registersAgain(String token, long secondsSinceLastRegistration) {
        long now = System.currentTimeMillis() / 1000;
        preferences.edit().clear().putString(NNRegistrationIntentService.REGISTRATION_ID, token)
                .putLong(NNRegistrationIntentService.LAST_REGISTERED_TIME, now - secondsSinceLastRegistration).commit();
        NNRegistrationManager.INSTANCE.initGCM("000000000000");
        return preferences.contains(NNRegistrationIntentService.GCM_ID);
    }

    @Test
    public void registersAgainWithoutATokenOrAfterAWeek() throws Exception {
        long day = 24 * 60 * 60;
        assertEquals(false, registersAgain("token-1", day));
        assertEquals(false, registersAgain("token-1", 7 * day - 60));
        assertEquals(true, registersAgain("token-1", 7 * day + 60));
        assertEquals(true, registersAgain("", day));
    }
}
