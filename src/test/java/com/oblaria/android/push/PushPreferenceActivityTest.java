package com.oblaria.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.PushPosts;
import com.oblaria.android.R;
import com.oblaria.android.utils.Credentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Turning push notifications on from the settings screen: the screen says so, the choice is kept,
 * and the device is registered with the push server (under the inbox-only id, as a device without
 * Google Play services is).
 */
@RunWith(RobolectricTestRunner.class)
public class PushPreferenceActivityTest {

    private PushPosts posts;

    @Before
    public void recordPushPosts() {
        // Credentials keeps the preferences of the first app it saw; each test has a new one
        ReflectionHelpers.setStaticField(Credentials.class, "preferences", null);
        posts = PushPosts.record();
    }

    @After
    public void stopRecording() {
        posts.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void turningPushOnKeepsTheChoiceAndRegistersTheDevice() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_PREFERENCES", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PushPreferenceActivity preferences = Robolectric.buildActivity(PushPreferenceActivity.class, intent).setup().get();
        assertEquals("Notifications are off", text(preferences, R.id.push_state_text));
        assertEquals("Turn on notifications", text(preferences, R.id.push_preference_button));

        preferences.findViewById(R.id.push_preference_button).performClick();

        assertEquals("Notifications are on", text(preferences, R.id.push_state_text));
        assertEquals("Turn off notifications", text(preferences, R.id.push_preference_button));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(preferences).getBoolean("PUSH", false));
        String post = posts.next();
        assertTrue(post, post.startsWith("https://push.example/v1/devices/register?regID=INBOXONLY&"));
        assertTrue(post, post.contains("&package=com.oblaria.android&"));
        assertTrue(post, post.contains("&promotion=1"));
    }
}
