/*
 * Runs NNRegistrationIntentService once with a sender id and the promo_push preference turned off,
 * then checks what it kept and posted. It checks the stored registration token, the register URL
 * recorded through PushPosts, and the stored time of the last registration.
 */
package com.cyrolor.framework.nnnotifications.notifications.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oblaria.android.PushPosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With a sender id noted, the registration service gets a push token, keeps it and posts it with
 * the kinds of push the user wants (each on unless turned off); an accepted post stamps the time.
 */
@RunWith(RobolectricTestRunner.class)
public class NNRegistrationIntentServiceTest {

    private PushPosts posts;

    @Before
    public void recordPushPosts() {
        // Recording starts before each test and stops after it, so posts from one test do not show
        // up in another.
        posts = PushPosts.record();
    }

    @After
    public void stopRecording() {
        posts.stop();
    }

    @Test
    public void tokenIsKeptAndPostedWithTheChosenKindsOfPush() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // GCM_ID holds the sender id the service registers for. promo_push is turned off, and the
        // newsletter kind is left unset.
        preferences.edit().putString(NNRegistrationIntentService.GCM_ID, "000000000000").putBoolean("promo_push", false).commit();

        // handleIntent runs the service's work on the test thread, so everything it saves is in
        // place when the call returns.
        Robolectric.buildIntentService(NNRegistrationIntentService.class,
                new Intent(RuntimeEnvironment.getApplication(), NNRegistrationIntentService.class)).create().handleIntent();

        String token = preferences.getString(NNRegistrationIntentService.REGISTRATION_ID, "");
        // The stored token ends with ":" followed by the sender id.
        assertTrue(token, token.endsWith(":000000000000"));
        String post = posts.next();
        // The token goes into the regID parameter with its ":" encoded as "%3A".
        assertTrue(post, post.startsWith("https://push.example/v1/devices/register?regID=" + token.replace(":", "%3A") + "&"));
        assertTrue(post, post.contains("&promotion=0"));
        // A kind that was never set is posted as on (1), and promo_push=false is posted as
        // promotion=0.
        assertTrue(post, post.contains("&newsletter=1"));
        long stamped = preferences.getLong(NNRegistrationIntentService.LAST_REGISTERED_TIME, 0);
        // The stamp is in seconds since the epoch and is accepted within 60 s of now.
        assertEquals(System.currentTimeMillis() / 1000, stamped, 60);
    }
}
