package com.oblaria.android.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.Foreground;
import com.oblaria.android.R;
import com.oblaria.android.features.todo.ToDoListActivity;
import com.oblaria.android.more.MoreList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Losing the connection (the system's CONNECTIVITY_CHANGE broadcast to the manifest's receiver)
 * over a screen that needs the network opens the no-connection screen; over one that works offline
 * nothing happens. The no-connection screen's OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    private static void loseTheConnection() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Robolectric makes a new Application for each test of the process, while the framework keeps
     * its screen tracker (Foreground) once a process, as a device does; it is put on this test's
     * Application so that the top screen is known.
     */
    @Before
    public void trackTheScreensOfThisApplication() throws Exception {
        Field tracker = Foreground.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        Application.ActivityLifecycleCallbacks foreground = (Application.ActivityLifecycleCallbacks) tracker.get(null);
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(foreground);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(foreground);
    }

    @Test
    public void offlineOverAScreenThatNeedsTheNetworkOpensTheErrorScreen() {
        Robolectric.buildActivity(ToDoListActivity.class).setup();
        nextStarted();
        loseTheConnection();
        assertNull(nextStarted());

        Robolectric.buildActivity(MoreList.class).setup();
        nextStarted();
        loseTheConnection();
        Intent error = nextStarted();
        assertEquals(NetworkErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, error.getFlags());

        NetworkErrorActivity screen = Robolectric.buildActivity(NetworkErrorActivity.class, error).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No connection", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Please check your internet connection and try again.", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(screen.isFinishing());
    }
}
