/*
 * Exercises the baby log timer through its real screens. openNewLog clicks the first tile of the
 * month list and builds the main log screen from the started intent; that screen then starts the
 * timer, which the helper builds and returns. timeFor presses start, moves the chronometer base
 * back to fake the elapsed time, and presses again to stop. Assertions read LogManager's months,
 * days and activities, and the file at its location. The second test seeds a month and a day
 * holding one earlier activity, so the new activity joins that day.
 */
package com.oblaria.android.features.timer.babylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.oblaria.android.R;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.babylog.model.MonthLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The baby log: a new log opens today's page of this month; each activity timed there is kept,
 * newest first, with its length and the time since the previous activity (kept earlier today)
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyLogTimerTest {

    @Before
    public void freshLog() {
        // the manager is a process-wide singleton that keeps the path of the first app's files
        ReflectionHelpers.setStaticField(LogManager.class, "instance", null);
    }

    /** Times an activity that started the given time ago. */
    private static void timeFor(BabyLogTimer timer, Duration duration) {
        timer.findViewById(R.id.btnStart).performClick();
        // Subtracting the duration from the base makes the chronometer read that much time, for
        // example 600000 ms for ten minutes.
        timer.mChronometer.setBase(timer.mChronometer.getBase() - duration.toMillis());
        // Idling lets the chronometer tick with the new base before the second click stops it.
        shadowOf(Looper.getMainLooper()).idle();
        timer.findViewById(R.id.btnStart).performClick();
    }

    private static BabyLogTimer openNewLog() {
        LogSessionActivity months = Robolectric.buildActivity(LogSessionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogSessionActivity.class)).setup().get();
        GridView grid = months.findViewById(R.id.sessionlist);
        grid.getAdapter().getView(0, null, grid).performClick();
        // BabyLogMain starts the timer as soon as it is set up, so its next started intent is
        // expected to be the timer screen.
        BabyLogMain main = Robolectric.buildActivity(BabyLogMain.class, shadowOf(months).getNextStartedActivity()).setup().get();
        Intent timerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BabyLogTimer.class.getName(), timerIntent.getComponent().getClassName());
        return Robolectric.buildActivity(BabyLogTimer.class, timerIntent).setup().get();
    }

    @Test
    public void aTimedActivityIsKeptWithItsLength() throws Exception {
        BabyLogTimer timer = openNewLog();
        timeFor(timer, Duration.ofMinutes(10));

        assertEquals(1, LogManager.getInstance().size());
        List<MonthLog.BabyActivity> today = LogManager.getInstance().getItem(0).getDays().get(0).getActivities();
        assertEquals(1, today.size());
        // Feed is the activity kept when no other is picked. Ten minutes are stored as 600
        // seconds, and with no earlier activity the interval is 0.
        assertEquals("Feed", today.get(0).getName());
        assertEquals(10 * 60, today.get(0).getDuration());
        assertEquals(0, today.get(0).getInterval());
        // The log file is read back raw to check that the activity reached disk.
        assertTrue(new String(Files.readAllBytes(LogManager.getInstance().getLocation().toPath())).contains("Feed"));
    }

    @Test
    public void theIntervalRunsFromTheStartOfTodaysLastActivity() {
        Date now = new Date();
        ArrayList<MonthLog.BabyActivity> activities = new ArrayList<>();
        // A feed started two hours ago, lasting 600 seconds with interval 0, is today's earlier
        // activity.
        activities.add(new MonthLog.BabyActivity("Feed", 600, 0, new Date(now.getTime() - 2 * 60 * 60 * 1000)));
        ArrayList<MonthLog.DayLog> days = new ArrayList<>();
        // Dates are trimmed to the day and the month, so the timer finds this month and day
        // instead of adding new ones, as the counts below check.
        days.add(new MonthLog.DayLog(TimerFormatter.trimDateToDay(now), "", activities));
        LogManager.getInstance().addItem(new MonthLog(TimerFormatter.trimDateToMonth(now), days));

        BabyLogTimer timer = openNewLog();
        // Choosing the sleep option changes the kept name from the default Feed.
        timer.findViewById(R.id.rdSleep).performClick();
        timeFor(timer, Duration.ofMinutes(45));

        assertEquals(1, LogManager.getInstance().size());
        List<MonthLog.BabyActivity> today = LogManager.getInstance().getItem(0).getDays().get(0).getActivities();
        // The new sleep entry sits at index 0, ahead of the seeded feed.
        assertEquals(2, today.size());
        assertEquals("Sleep", today.get(0).getName());
        assertEquals(45 * 60, today.get(0).getDuration());
        // About 7200 seconds run from the seeded feed's start to the new one; the 5-second
        // tolerance covers the time the test takes.
        assertEquals(2 * 60 * 60, today.get(0).getInterval(), 5);
    }
}
