package com.oblaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.standin.SettingsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The program's start as a user here runs it (README): the settings stand-in up, the activity that
 * the manifest names as the launcher started, the splash run to its end and the screen it opens
 * shown, named, and drawn to target/start/. Onboarding is then gone through as a user does it
 * (continue, allow offers, allow location), and a second start opens the home screen, from which the
 * actions of the property start.actions are run in turn, each screen they open shown the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        SettingsServer server = SettingsServer.startForRun(Paths.get(System.getProperty("standin.data")));
        try {
            Activity onboarding = show(launch(), "1-first-run");
            show(finishOnboarding(onboarding), "2-onboarding-done");
            Activity home = show(launch(), "3-second-run");
            // -Dstart.actions=NN4MMC::GOTO_SHOP,... : each action run from the home screen, as its buttons run them
            String[] actions = System.getProperty("start.actions", "").split(",");
            for (int i = 0; i < actions.length; i++) {
                if (!actions[i].isEmpty()) {
                    NNActionManager.INSTANCE.processAction(actions[i], home);
                    Intent started = nextStarted();
                    System.out.println(actions[i] + (started == null ? " opened no screen"
                            : started.getComponent() == null ? " started " + started : ""));
                    if (started != null && started.getComponent() != null) {
                        show(started, (i + 4) + "-" + actions[i].replaceAll("\\W+", "_"));
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the launcher activity of the manifest and returns the screen it opens; null when the
     * start stops at a dialog instead.
     */
    static Intent launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a device has its Android id from its first boot; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f1e5c7a9b2d4e60");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, launcher.activityInfo.name);
        Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup();
        return nextStarted();
    }

    /** Goes through the onboarding pages as a user does and returns the screen it then opens. */
    static Intent finishOnboarding(Activity onboarding) throws Exception {
        tap(onboarding, R.id.onboarding_first_continue_button);
        tap(onboarding, R.id.onboarding_push_agree_button);
        tap(onboarding, R.id.location_agree_button);
        PermissionsRequest asked = shadowOf(onboarding).getLastRequestedPermission();
        // "Allow", as the system grants it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        onboarding.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return nextStarted();
    }

    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread, its clock with it (the splash animates), while the network answers on
     * other threads, until a screen is started or a dialog is showing; a minute at most.
     */
    static Intent nextStarted() throws InterruptedException {
        for (int wait = 0; wait < 2400; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return null;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Opens the started screen, prints its name and saves a picture of it. */
    private static Activity show(Intent started, String picture) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/start", picture + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName() + ", picture " + file);
        return activity;
    }
}
