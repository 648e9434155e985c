/*
 * Checks which incoming push bundles NNGcmListenerService turns into notifications. A subclass
 * records the arguments of generateNotification instead of showing anything, so each call can be
 * counted and inspected.
 */
package com.cyrolor.framework.nnnotifications.notifications.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A push payload becomes a notification only when it carries data; its "message" is the body.
 */
@RunWith(RobolectricTestRunner.class)
public class NNGcmListenerServiceTest {

    /**
     * Overrides the one hook the service calls to show a notification, keeping the body and the
     * bundle in matching positions of two lists.
     */
    static class RecordingService extends NNGcmListenerService {
        final List<String> bodies = new ArrayList<>();
        final List<Bundle> payloads = new ArrayList<>();

        @Override
        protected void generateNotification(String messageBody, Bundle data) {
            bodies.add(messageBody);
            payloads.add(data);
        }
    }

    @Test
    public void onlyPayloadsWithDataMakeANotification() {
        RecordingService service = new RecordingService();

        service.onMessageReceived("sender", null);
        service.onMessageReceived("sender", new Bundle());
        // Neither a null bundle nor an empty one reaches generateNotification.
        assertEquals(0, service.bodies.size());

        Bundle push = new Bundle();
        push.putString("message", "Sale ends tonight");
        push.putString("data", "NN4MMC::GOTO_SHOP");
        service.onMessageReceived("sender", push);

        Bundle noMessage = new Bundle();
        noMessage.putString("data", "NN4MMC::GOTO_INBOX");
        service.onMessageReceived("sender", noMessage);

        assertEquals(2, service.bodies.size());
        assertEquals("Sale ends tonight", service.bodies.get(0));
        // The very bundle that was received is handed on, not a copy.
        assertSame(push, service.payloads.get(0));
        // A bundle with data but no "message" still makes a notification, with a null body.
        assertNull(service.bodies.get(1));
        assertSame(noMessage, service.payloads.get(1));
    }
}
