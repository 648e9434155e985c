package com.cyrolor.framework.nnsettings.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.R;
import com.cyrolor.framework.nnsettings.qa.model.Environments;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.oblaria.android.StartupActivity;
import com.oblaria.standin.SettingsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * The QA environment switcher (GOTO_QA) against the settings stand-in: it lists the environments
 * of environments.php with the production one chosen by default; picking another clears the app's
 * data, downloads the settings of the new environment and restarts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentsActivityTest {

    private SettingsServer server;
    private ActivityController<EnvironmentsActivity> switcher;

    @Before
    public void startSettingsServer() throws Exception {
        Path data = Files.createTempDirectory("standin");
        for (File file : new File(System.getProperty("standin.data")).listFiles()) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        // the settings answer with the environment they were asked for
        Path settings = data.resolve("settings.json");
        String json = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        Files.write(settings, json.replaceFirst("\"EnvironmentId\": \"1\"", "\"EnvironmentId\": \"{env}\"").getBytes(StandardCharsets.UTF_8));
        server = SettingsServer.startForRun(data);
        // a device has its Android id from its first boot; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f1e5c7a9b2d4e60");

        // The settings manager keeps the list of settings URLs in a file named once a process; a
        // device's process has one files folder, Robolectric gives each test its own, so an
        // earlier test's list would be taken for the one this app's clearing removes.
        Field urls = SettingsManager.class.getDeclaredField("SETTINGS_URLS_LOCATION");
        urls.setAccessible(true);
        new File((String) urls.get(null)).delete();
    }

    @After
    public void stopSettingsServer() {
        // the screen leaves the event bus when it stops, as it does before the restart on a device
        if (switcher != null) {
            switcher.pause().stop().destroy();
        }
        server.stop();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void switchingEnvironmentClearsTheAppDownloadsItsSettingsAndRestarts() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_QA", caller);
        switcher = Robolectric.buildActivity(EnvironmentsActivity.class, nextStarted()).setup();
        EnvironmentsActivity screen = switcher.get();
        View progress = screen.findViewById(R.id.environments_progress);
        for (int wait = 0; wait < 600 && progress.getVisibility() == View.VISIBLE; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Spinner spinner = (Spinner) screen.findViewById(R.id.environments_spinner);
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("QA", ((Environments.Environment) spinner.getAdapter().getItem(2)).getEnvironmentName());
        assertEquals("Live", ((TextView) screen.findViewById(R.id.environments_value)).getText().toString());
        assertEquals("1", EnvironmentManager.getEnvironmentId());

        File saved = new File(screen.getFilesDir(), "json_cache/essentials_travel_checklist.json");
        assertTrue(saved.exists());
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Are you sure you want to switch to 'QA'?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());

        Intent restart = null;
        for (int wait = 0; wait < 600 && restart == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent started; (started = nextStarted()) != null; ) {
                if (started.getBooleanExtra("kill_app", false)) {
                    restart = started;
                }
            }
            Thread.sleep(10);
        }
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("2", EnvironmentManager.getEnvironmentId());
    }
}
