/*
 * Drives the GOTO_VELVARO action. The action opens ScanOptionsActivity with SKIP_TO_VELVARO set,
 * and that screen asks for the camera permission. answer() plays the system's permission screen by
 * calling onRequestPermissionsResult directly. A grant on a device with a camera starts
 * SceneGraphActivity with the app's bar colour. A message from its SceneGraph fragment then starts
 * the named product screen. A refusal shows a toast and starts nothing, and a device without a
 * camera starts nothing even after a grant.
 */
package com.oblaria.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.R;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.talnelix.AndroidSceneGraph.SceneGraph;
import com.talnelix.AndroidSceneGraph.SceneGraphActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/**
 * The AR scan as the app drives it around the renderer (a stand-in here): GOTO_VELVARO asks for the
 * camera, a grant opens the scene on a device with a camera, and a message the scene sends to its
 * host (an NN4MMC action) is run from the options screen; a refusal only says why.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanOptionsActivityTest {

    /**
     * Removes and returns the oldest activity started in the application, or null if none is
     * queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ScanOptionsActivity openForVelvaro() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_VELVARO", caller);
        Intent options = nextStarted();
        assertEquals(ScanOptionsActivity.class.getName(), options.getComponent().getClassName());
        // The action asks the options screen to go straight to the scene.
        assertTrue(options.getBooleanExtra("SKIP_TO_VELVARO", false));
        return Robolectric.buildActivity(ScanOptionsActivity.class, options).setup().get();
    }

    private static void answer(ScanOptionsActivity options, int result) {
        // The request the options screen made on creation, whose code must be echoed back.
        PermissionsRequest asked = shadowOf(options).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // the system's permission screen, which answers through onRequestPermissionsResult
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is also recorded in the application, so a later permission check agrees
            // with the result passed in.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // Passes the code and permissions exactly as asked, so the screen recognises its own
        // request.
        options.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void aGrantOpensTheSceneWhoseHostMessagesRunAsActions() {
        // The camera feature is switched on so the grant can open the scene.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ScanOptionsActivity options = openForVelvaro();
        answer(options, PackageManager.PERMISSION_GRANTED);

        Intent scene = nextStarted();
        assertEquals(SceneGraphActivity.class.getName(), scene.getComponent().getClassName());
        // The bar colour extra must equal the app's colour resource; a missing extra reads as 0
        // and fails.
        assertEquals(options.getResources().getColor(R.color.tab_inactive_color_blue), scene.getIntExtra("barcolor", 0));

        SceneGraphActivity ar = Robolectric.buildActivity(SceneGraphActivity.class, scene).setup().get();
        // The scene activity holds the SceneGraph as its first fragment.
        SceneGraph sceneGraph = (SceneGraph) ar.getSupportFragmentManager().getFragments().get(0);
        // what the renderer calls when a scanned code's content asks its host to act (type 7)
        sceneGraph.launchUrl(7, "NN4MMC::GOTO_PRODUCT::555");
        // Lets the action posted by launchUrl start its activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent product = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        // The product id is the last segment of the action string.
        assertEquals("555", product.getStringExtra("ProductDetailsId"));
    }

    @Test
    public void aRefusalOrNoCameraOpensNoScene() {
        answer(openForVelvaro(), PackageManager.PERMISSION_DENIED);
        assertEquals("Camera permission is needed to scan.", ShadowToast.getTextOfLatestToast());
        // A refusal starts no activity.
        assertNull(nextStarted());

        // With the camera feature off, even a granted permission starts nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        answer(openForVelvaro(), PackageManager.PERMISSION_GRANTED);
        assertNull(nextStarted());
    }
}
