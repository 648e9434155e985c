package com.cyrolor.framework.nnnotifications.notifications.notifications;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.Notification;
import com.oblaria.android.HeldRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A download of the inbox always ends, even when some of it fails: the messages that did arrive
 * are shown, and with none at all the inbox last downloaded in full is shown instead.
 */
@RunWith(RobolectricTestRunner.class)
public class NNNotificationsManagerTest {

    private static final String LATER = "4102444800";

    private int completed;

    private void download() {
        completed = 0;
        NNNotificationsManager.INSTANCE.downloadNotifications(new NotificationResponseListener<Notification>() {
            @Override
            public void onResponse(Notification response) {
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onComplete() {
                completed++;
            }
        });
    }

    private static String message(int index) {
        return NNNotificationsManager.INSTANCE.getNotifications().get(index).getMessage();
    }

    @Test
    public void failedPartsStillEndTheDownloadWithWhatIsKnown() {
        HeldRequests held = HeldRequests.hold();
        String index = "[{\"id\":\"n1\",\"expire\":\"" + LATER + "\"},{\"id\":\"n2\",\"expire\":\"" + LATER + "\"}]";

        download();
        HeldRequests.answer(held.take("/devices/"), index);
        HeldRequests.answer(held.take("/notifications/n1"), "{\"message\":\"Sale now on\"}");
        HeldRequests.answer(held.take("/notifications/n2"), "{\"message\":\"New in: cots\"}");
        assertEquals(1, completed);
        assertEquals(2, NNNotificationsManager.INSTANCE.getNotifications().size());

        // the last message fails: the first is shown
        download();
        HeldRequests.answer(held.take("/devices/"), index);
        HeldRequests.answer(held.take("/notifications/n1"), "{\"message\":\"Sale now on\"}");
        HeldRequests.fail(held.take("/notifications/n2"));
        assertEquals(1, completed);
        assertEquals(1, NNNotificationsManager.INSTANCE.getNotifications().size());
        assertEquals("Sale now on", message(0));

        // no inbox at all: the one last downloaded in full
        download();
        HeldRequests.fail(held.take("/devices/"));
        assertEquals(1, completed);
        assertEquals(2, NNNotificationsManager.INSTANCE.getNotifications().size());
        assertEquals("New in: cots", message(1));
    }
}
