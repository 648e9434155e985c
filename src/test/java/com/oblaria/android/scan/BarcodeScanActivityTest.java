/*
 * Tests barcode scanning with the camera feature switched off by default, so the scanner opens
 * with a dialog whose positive button leads to manual entry. A typed code is looked up at LOOKUP,
 * with answers given through ShopData. The action in the answer then opens a product or explains
 * an unknown code and asks again. Other tests check the manual entry limits, check that cancelling
 * returns to a camera permission request, and check that app links and scanned action codes run
 * without any lookup. enterManually and nextForResult are the shared helpers. nextForResult waits
 * through ShopData.idleUntil until the scanner has started an activity for a result.
 */
package com.oblaria.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.oblaria.android.shop.toplevel.ShopHomeScreenActivity;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScanActivityTest {

    /**
     * Each test appends the typed code to this prefix to form the exact URL whose answer it sets.
     */
    static final String LOOKUP = "https://api.example/v1/scan?barcode=";

    @Before
    public void noCamera() {
        // Runs before every test, so each scanner starts on a device without a camera unless a
        // test turns the feature back on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
    }

    @Test
    public void withoutACameraATypedBarcodeOpensItsProduct() throws Exception {
        // "success" is sent as a string here, and the action names the product to open.
        ShopData.answer(LOOKUP + "5012345678900", "{\"success\":\"true\",\"action\":\"NN4MMC::GOTO_PRODUCT::P100\"}");
        // ShopData.run returns the intent the action started, which is checked and then used to
        // build the scanner.
        Intent scan = ShopData.run("NN4MMC::GOTO_SCAN");
        assertEquals(BarcodeScanActivity.class.getName(), scan.getComponent().getClassName());
        BarcodeScanActivity scanner = Robolectric.buildActivity(BarcodeScanActivity.class, scan).setup().get();

        // The no-camera dialog; its positive button sends the user to manual entry.
        AlertDialog noCamera = ShadowAlertDialog.getLatestAlertDialog();
        noCamera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent typed = enterManually(scanner, "5012345678900");

        // The product screen is started for a result from the scanner, with the id taken from the
        // action's last segment.
        IntentForResult product = nextForResult(scanner);
        assertEquals(ProductDetailsActivity.class.getName(), product.intent.getComponent().getClassName());
        assertEquals("P100", product.intent.getStringExtra("ProductDetailsId"));
        // A typed code is reported with the format MANUAL instead of a barcode symbology.
        assertEquals("MANUAL", typed.getStringExtra("SCAN_RESULT_FORMAT"));
    }

    @Test
    public void anUnknownTypedCodeIsExplainedAndAskedForAgain() throws Exception {
        ShopData.answer(LOOKUP + "123", "{\"success\":\"false\",\"action\":\"NN4MMC::ALERT::Unknown\"}");
        // Built without an intent, so it opens straight into the no-camera dialog.
        BarcodeScanActivity scanner = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        enterManually(scanner, "123");

        // Waits until the latest dialog is the one titled "Manual Code" that reports the unknown
        // code.
        assertTrue(ShopData.idleUntil(() -> "Manual Code".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
        AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We could not find a product for this barcode number.", shadowOf(notFound).getMessage().toString());
        // Its positive button opens manual entry again.
        notFound.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ManualBarcodeScanActivity.class.getName(), nextForResult(scanner).intent.getComponent().getClassName());
    }

    @Test
    public void manualEntryNeedsACodeOfAtMostThirteenDigitsAndCancelTurnsToTheCamera() throws Exception {
        // The controller is kept so the scanner's lifecycle can be driven around the entry screen.
        ActivityController<BarcodeScanActivity> scanning = Robolectric.buildActivity(BarcodeScanActivity.class).setup();
        BarcodeScanActivity scanner = scanning.get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IntentForResult manual = nextForResult(scanner);
        // the entry screen comes to the front, over the scanner
        scanning.pause();
        ActivityController<ManualBarcodeScanActivity> entering = Robolectric.buildActivity(ManualBarcodeScanActivity.class, manual.intent).setup();
        scanning.stop();
        ManualBarcodeScanActivity entry = entering.get();

        entry.findViewById(R.id.submit_button).performClick();
        // Submitting an empty field keeps the entry screen open.
        assertFalse(entry.isFinishing());
        EditText code = entry.findViewById(R.id.edit_message);
        code.setText("50123456789001234");
        // Seventeen digits typed and only the first thirteen kept.
        assertEquals("5012345678900", code.getText().toString());

        // cancelled, it goes and the scanner comes back with its answer
        entry.findViewById(R.id.cancel_button).performClick();
        assertEquals(2, shadowOf(entry).getResultCode());
        entering.pause();
        // Restarting the scanner, delivering the result and then resuming follows Android's order,
        // in which a result arrives before onResume.
        scanning.restart();
        shadowOf(scanner).receiveResult(manual.intent, 2, shadowOf(entry).getResultIntent());
        scanning.resume();
        entering.stop().destroy();
        // After cancelling, the scanner asks for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aScannedActionCodeAndAnAppLinkRunWithoutALookup() throws Exception {
        // An app link in which dots stand for the colons of an action; no lookup answer is set, so
        // the product opens directly.
        Robolectric.buildActivity(BarcodeScanActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("oblaria://NN4MMC.GOTO_PRODUCT.P9"))).setup();
        assertEquals("P9", ShopData.nextStarted().getStringExtra("ProductDetailsId"));

        // With the camera feature on and the permission granted, the scanner goes straight to the
        // capture screen instead of the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScanActivity scanner = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        IntentForResult capture = nextForResult(scanner);
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Clears the queue, so the next started activity can only come from the scan result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A QR code carrying an action is run as that action, without a lookup.
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "NN4MMC::GOTO_SHOP").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals(ShopHomeScreenActivity.class.getName(), ShopData.nextStarted().getComponent().getClassName());
        // The scanner closes itself after running the scanned action.
        assertTrue(scanner.isFinishing());
    }

    /** Types the code on the manual entry screen the scanner opened and hands its answer back. */
    private static Intent enterManually(BarcodeScanActivity scanner, String code) throws Exception {
        IntentForResult manual = nextForResult(scanner);
        assertEquals(ManualBarcodeScanActivity.class.getName(), manual.intent.getComponent().getClassName());
        // The entry screen is built from the scanner's own intent, so its extras match a real
        // launch.
        ManualBarcodeScanActivity entry = Robolectric.buildActivity(ManualBarcodeScanActivity.class, manual.intent).setup().get();
        ((EditText) entry.findViewById(R.id.edit_message)).setText(code);
        entry.findViewById(R.id.submit_button).performClick();
        // A valid submit finishes the entry screen.
        assertTrue(entry.isFinishing());
        Intent typed = shadowOf(entry).getResultIntent();
        // Clears earlier starts, so a later nextStarted returns only what this result triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The entry screen's result code and intent are handed back to the scanner as Android
        // would.
        shadowOf(scanner).receiveResult(manual.intent, shadowOf(entry).getResultCode(), typed);
        return typed;
    }

    private static IntentForResult nextForResult(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        IntentForResult[] next = new IntentForResult[1];
        ShopData.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // Runs whatever the start posted before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return next[0];
    }
}
