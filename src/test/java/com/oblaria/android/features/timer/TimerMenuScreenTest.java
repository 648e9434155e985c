/*
 * Walks the kick counter from end to end through real activities. The baby-timers action opens the
 * timers menu, its kick option opens the session list, the list's first tile opens a new counter,
 * and ending that session saves it. Each step builds the next activity from the intent the
 * previous one started. The session list stays built but is paused and stopped while the counter
 * runs, then restarted, so its grid is checked again after the save.
 */
package com.oblaria.android.features.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.R;
import com.oblaria.android.features.timer.kick.KickCounterActivity;
import com.oblaria.android.features.timer.kick.KickSessionActivity;
import com.oblaria.android.features.timer.kick.KickSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The baby timers' kick counter: from the timers menu to the kick sessions, a new session, its
 * kicks recorded and the session ended; it is kept on disk and listed with its kicks.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerMenuScreenTest {

    @Before
    public void freshKickSessions() {
        // the manager is a process-wide singleton that keeps the path of the first app's files
        ReflectionHelpers.setStaticField(KickSessionManager.class, "instance", null);
    }

    @Test
    public void aKickSessionIsRecordedAndListed() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_BABYTIMERS", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TimerMenuScreen menu = Robolectric.buildActivity(TimerMenuScreen.class, intent).setup().get();
        // The option text has a non-breaking space (U+00A0) before the arrow, so a plain space
        // would not match.
        assertEquals("kick timer\u00a0>", ((TextView) menu.findViewById(R.id.kick_timer_option)).getText().toString());

        menu.findViewById(R.id.kick_timer_option).performClick();
        Intent sessionsIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(KickSessionActivity.class.getName(), sessionsIntent.getComponent().getClassName());
        ActivityController<KickSessionActivity> sessions = Robolectric.buildActivity(KickSessionActivity.class, sessionsIntent).setup();
        GridView grid = sessions.get().findViewById(R.id.list);
        // With no saved sessions the grid holds a single tile, the one that starts a new session.
        assertEquals(1, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent newSession = shadowOf(sessions.get()).getNextStartedActivity();
        assertEquals(KickCounterActivity.class.getName(), newSession.getComponent().getClassName());
        // Pausing and stopping the list mirrors it going behind the counter, so the restart below
        // behaves like the user returning to it.
        sessions.pause().stop();

        KickCounterActivity counter = Robolectric.buildActivity(KickCounterActivity.class, newSession).setup().get();
        for (int kick = 0; kick < 3; kick++) {
            counter.findViewById(R.id.record_kick).performClick();
        }
        // a minute after the session started
        Chronometer chronometer = counter.findViewById(R.id.timer);
        // Moving the base back 60000 ms makes the chronometer read one minute, which is saved as
        // an elapsed value of 60 seconds.
        chronometer.setBase(chronometer.getBase() - 60000);
        counter.findViewById(R.id.end_session).performClick();

        assertEquals(1, KickSessionManager.getInstance().size());
        assertEquals(3, KickSessionManager.getInstance().getItem(0).getRecordedData().size());
        // The file at the manager's location is read directly as UTF-8 to check the elapsed field
        // in the stored JSON.
        assertTrue(new String(Files.readAllBytes(KickSessionManager.getInstance().getLocation().toPath()), StandardCharsets.UTF_8)
                .contains("\"elapsed\":60"));

        // Restarting runs the list's start and resume again, after which the grid shows the
        // new-session tile plus the saved session.
        sessions.restart().start().resume();
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the saved session, and its view shows the 3 recorded kicks.
        TextView kicks = grid.getAdapter().getView(1, null, grid).findViewById(R.id.kicks_no);
        assertEquals("Kicks: 3", kicks.getText().toString());
    }
}
