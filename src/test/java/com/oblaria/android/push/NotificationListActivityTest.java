/*
 * Opens the inbox through GOTO_INBOX with a known device id and holds every request it makes with
 * HeldRequests. The list for the device is answered first, then each message fetch. The test
 * checks that an expired message is never fetched, that the rest are listed newest first, and that
 * only a message with an action starts something when tapped.
 */
package com.oblaria.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.shop.toplevel.ShopHomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The inbox: this device's list of messages, each then fetched on its own, expired ones left out,
 * the newest first; a message with an action runs it when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    /**
     * LATER is still to come, so a message expiring then is live, while one expiring at EARLIER
     * has passed.
     */
    static final String LATER = "4102444800"; // 2100
    static final String EARLIER = "1000000000"; // 2001

    @Test
    public void inboxShowsTheLiveMessagesNewestFirstAndRunsTheirActions() throws Exception {
        // commit writes synchronously, so the activity reads dev-1, which must appear in the list
        // URL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("NN_DEVICE_ID", "dev-1").commit();
        // the settings are process-wide: a test that ran the app against the stand-in left in
        // their substitutions the analytics device id it got, which a new process has not had yet
        SettingsManager.getInstance().getCoreSubstitutions().remove("{DEVICEID}");
        // Holding starts before the activity exists, so its first request is captured rather than
        // sent.
        HeldRequests held = HeldRequests.hold();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_INBOX", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationListActivity inbox = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();

        // n3 is marked read but is still fetched and listed, so being read does not remove a
        // message; n2 expires at EARLIER.
        HeldRequests.answer(held.take("https://push.example/v1/devices/dev-1/notifications"),
                "[{\"id\":\"n1\",\"expire\":\"" + LATER + "\"},{\"id\":\"n2\",\"expire\":\"" + EARLIER + "\"},"
                        + "{\"id\":\"n3\",\"expire\":\"" + LATER + "\",\"read\":true}]");
        HeldRequests.answer(held.take("https://push.example/v1/notifications/n1"),
                "{\"message\":\"Sale now on\",\"data\":\"NN4MMC::GOTO_SHOP\",\"expiry\":\"" + LATER + "\",\"received\":\"1500000000\"}");
        // take returns null here: the expired n2 is never requested.
        assertNull(held.take("/notifications/n2"));
        HeldRequests.answer(held.take("https://push.example/v1/notifications/n3"),
                "{\"message\":\"New in: cots\",\"expiry\":\"" + LATER + "\",\"received\":\"1600000000\"}");
        // Idling delivers the answers on the main thread so the adapter holds both messages before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = inbox.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // n3 was received at 1600000000 and n1 at 1500000000, so n3 is newer and listed first.
        String[] messages = {"New in: cots", "Sale now on"};
        for (int i = 0; i < 2; i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.titleNotificationText);
            assertEquals(messages[i], title.getText().toString());
        }

        // Row 0 is n3, which has no data and starts nothing; row 1 is n1, whose GOTO_SHOP data
        // opens the shop home screen.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(inbox).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        assertEquals(ShopHomeScreenActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }
}
