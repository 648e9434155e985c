package com.oblaria.android.features.timer.kick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.oblaria.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * A kick session ends at its tenth kick (kept once the user has seen it is complete) or after two
 * hours (kept if it has kicks); ended by hand with no kicks it is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class KickCounterActivityTest {

    @Before
    public void freshKickSessions() {
        // the manager is a process-wide singleton that keeps the path of the first app's files
        ReflectionHelpers.setStaticField(KickSessionManager.class, "instance", null);
    }

    private static KickCounterActivity newSession() {
        return Robolectric.buildActivity(KickCounterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KickCounterActivity.class)).setup().get();
    }

    /** The session started two hours ago: a chronometer given a new start ticks at once. */
    private static void twoHoursLater(KickCounterActivity counter) {
        counter.chronometer.setBase(counter.chronometer.getBase() - Duration.ofHours(2).plusSeconds(1).toMillis());
    }

    @Test
    public void tenKicksOrTwoHoursEndTheSession() {
        KickCounterActivity counter = newSession();
        for (int kick = 0; kick < 10; kick++) {
            counter.findViewById(R.id.record_kick).performClick();
        }
        AlertDialog complete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Session Complete", shadowOf(complete).getTitle().toString());
        assertFalse(counter.findViewById(R.id.record_kick).isEnabled());
        assertEquals(0, KickSessionManager.getInstance().size());
        complete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, KickSessionManager.getInstance().size());
        assertEquals(10, KickSessionManager.getInstance().getItem(0).getRecordedData().size());

        counter = newSession();
        counter.findViewById(R.id.record_kick).performClick();
        twoHoursLater(counter);
        assertFalse(counter.findViewById(R.id.end_session).isEnabled());
        assertEquals(2, KickSessionManager.getInstance().size());
        assertEquals(7201, KickSessionManager.getInstance().getItem(1).getElapsed(), 1);

        counter = newSession();
        counter.findViewById(R.id.end_session).performClick();
        assertEquals("End Session", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        twoHoursLater(counter);
        assertEquals(2, KickSessionManager.getInstance().size());
    }

    @Test
    public void aCompleteSessionLastsUntilItsTenthKick() {
        KickCounterActivity counter = newSession();
        for (int kick = 0; kick < 10; kick++) {
            counter.findViewById(R.id.record_kick).performClick();
        }
        // the user reads the message for a few minutes before pressing OK
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, KickSessionManager.getInstance().getItem(0).getElapsed(), 1);
    }
}
