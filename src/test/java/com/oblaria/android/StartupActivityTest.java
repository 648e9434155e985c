package com.oblaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.oblaria.android.onboarding.OnboardingActivity;
import com.oblaria.standin.SettingsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The start through MCApplication and StartupActivity, against the settings stand-in: onboarding
 * on a first run, home on a run after it, and no further than the update dialog for a version that
 * the server has killed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    private Path data;
    private SettingsServer server;

    @Before
    public void startSettingsServer() throws Exception {
        data = Files.createTempDirectory("standin");
        for (File file : new File(System.getProperty("standin.data")).listFiles()) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        server = SettingsServer.startForRun(data);
    }

    @After
    public void stopSettingsServer() {
        server.stop();
    }

    @Test
    public void firstRunOnboardsAndTheNextRunGoesHome() throws Exception {
        Intent first = StartRun.launch();
        assertEquals(OnboardingActivity.class.getName(), first.getComponent().getClassName());

        Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class, first).setup().get();
        assertEquals(MCHomeScreenActivity.class.getName(), StartRun.finishOnboarding(onboarding).getComponent().getClassName());

        assertEquals(MCHomeScreenActivity.class.getName(), StartRun.launch().getComponent().getClassName());
    }

    @Test
    public void killedVersionStopsAtTheUpdateDialog() throws Exception {
        Path versions = data.resolve("versions.json");
        String live = new String(Files.readAllBytes(versions), StandardCharsets.UTF_8);
        // the server lists every version below its minimum as inactive
        Files.write(versions, live.replaceFirst("\"Minimum\": \"[^\"]*\"", "\"Minimum\": \"3.0\"").getBytes(StandardCharsets.UTF_8));

        Intent started = StartRun.launch();
        for (int restarts = 0; started != null && restarts < 3; restarts++) {
            // the settings manager's own check of a killed version restarts the start
            assertEquals(StartupActivity.class.getName(), started.getComponent().getClassName());
            started = StartRun.nextStarted();
        }
        assertNull(started);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
    }
}
