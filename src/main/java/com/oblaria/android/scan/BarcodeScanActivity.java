/*
 * Gets a code from a camera scan, a manual entry screen or an incoming app link and resolves it to
 * an action. onCreate either converts the link and validates it, or checks for a suitable camera
 * and starts the scanner. Scanner and manual-screen results return through onActivityResult by
 * request code and end in validateScanResults, which routes NN4M codes straight to NNActionManager
 * and looks the rest up on a server. parseResults turns that ScanResult into an action or an error
 * alert whose OK button restarts scanning.
 */
package com.oblaria.android.scan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.scan.model.ScanResult;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnnetwork.network.request.NNCachedRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

public class BarcodeScanActivity extends MCActivity {

    /**
     * Read once when the class is first loaded, so later changes to the BarcodeScannerUrl setting
     * are not seen.
     */
    public static String responseUrl = SettingsManager.getInstance().getUrl("BarcodeScannerUrl");
    static final String TAG = BarcodeScanActivity.class.getSimpleName();
    /**
     * Static, so it keeps its value across instances; app-link validation does not set it, and
     * parseResults then sees the previously stored value, or null.
     */
    public static String format = null;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_scan);
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);

        String uriString = getIntent().getDataString();

        if (null != uriString) {//HURRAH an app link!
            uriString = uriString.substring(uriString.indexOf("://") + 3);
            uriString = uriString.replace(".", "::");
            validateScanResults(uriString);
            return;
        }

        PackageManager pm = getPackageManager();
        boolean cameraExists = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        boolean cameraStatus = Camera.getNumberOfCameras() > 1;
        boolean frontCameraExists = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        // Scanning needs the camera feature plus either more than one camera or no front camera;
        // e.g. a device with only one rear camera gives true and (false or true), so scanning
        // starts, while a device lacking the camera feature gets the alert.
        if (cameraExists && (cameraStatus || frontCameraExists == false)) { // check if there is camera and scan works
            startScan();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Sorry. The device must have a supported rear-facing camera to use Barcode Scanning. Tap OK to continue to Manual Scan.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    startManualScan();
                }
            });
            builder.show();

        }
    }

    final void startScan(){
        // The scanner opens only after camera permission is granted; a denial falls back to manual
        // entry.
        PermissionHelper.INSTANCE.requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                Intent intent = new Intent(BarcodeScanActivity.this, CaptureActivity.class);
                intent.putExtra(Intents.Scan.PROMPT_MESSAGE, SettingsManager.getInstance().getString("BarcodeScannerDisplayMessage"));
                intent.setAction(Intents.Scan.ACTION);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onPermissionsDenied() {
                Toast.makeText(BarcodeScanActivity.this,
                        SettingsManager.getInstance().getString("CameraPermissionDenied"),
                        Toast.LENGTH_SHORT).show();

                startManualScan();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera scan under request code 0: a returned code is validated, and a scan that ends
        // without one moves on to manual entry.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                validateScanResults(contents);
            } else if (resultCode == RESULT_CANCELED) {//When no barcode is returned then this is called RESULT_CANCELED
                startManualScan();
            }
        } else if (requestCode == 1) {
            // Handled like request code 0, except that cancelling closes this activity.
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                validateScanResults(contents);
            } else if (resultCode == RESULT_CANCELED) {//When no barcode is returned then this is called RESULT_CANCELED
                finish();
            }
        } else if (requestCode == 2) {//Code is from the Manual Barcode scan.
            if (resultCode == 2) {//User has cancelled the manual barcode scan, try using the scanner.
                startScan();
            } else if (resultCode == 3) {//User has barcode manually
                String contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                validateScanResults(contents);
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling manual entry passes RESULT_CANCELED on to this activity's caller.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == 3) {//alert returned to use scanner
            startScan();
        } else if (requestCode >= 4) {
            // Codes of 4 or more close the activity; other unmatched request or result codes do
            // nothing.
            finish();
        }
    }

    /**
     * barcodeInfo must not be null, as startsWith is called on it; every code is logged to
     * Morelytics before routing.
     */
    protected void validateScanResults(String barcodeInfo) {

        Morelytics.trackEntry(getClass().getSimpleName(),"scanResult",barcodeInfo);

        if (barcodeInfo.startsWith("NN4M")) {
            //It's a deep link, let's route to it
            NNActionManager.INSTANCE.processAction(barcodeInfo, this);
            // Closes right after handing the code to NNActionManager, with no server lookup.
            finish();
        } else {
            showProgress();

            // Appends the code as is to the configured URL and caches the ScanResult for the
            // ScanCacheTime setting, so a repeated code may be answered without a new request.
            NNCachedRequest.init(ScanResult.class).url(responseUrl.concat(barcodeInfo)).listener(new Response.Listener<ScanResult>() {

                @Override
                public void onResponse(ScanResult response) {
                    // A response counts only if it holds at least one of success, action or fault;
                    // an empty object is handled like a request error.
                    if (response != null && (response.getSuccess() != null || response.getAction() != null || response.getFault() != null)) {
                        parseResults(response);
                    } else {
                        // The isFinishing check skips the toast and screen switch once the
                        // activity is already closing; the manual screen is started without a
                        // result, so this activity finishes instead of waiting for it.
                        if (!isFinishing()) {
                            Toast.makeText(BarcodeScanActivity.this, "Sorry an error has occurred.", Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                            startActivity(new Intent(BarcodeScanActivity.this, ManualBarcodeScanActivity.class));
                            finish();
                        }
                    }
                }
            }).errorListener(new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isFinishing()) {
                        error.printStackTrace();
                        Toast.makeText(BarcodeScanActivity.this, "Sorry an error has occurred.", Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        startActivity(new Intent(BarcodeScanActivity.this, ManualBarcodeScanActivity.class));
                        finish();
                    }
                }
            }).cache(SettingsManager.getInstance().getInteger("ScanCacheTime")).go();
        }
    }

    final void parseResults(ScanResult response) {
        dismissProgressDialog();

        // Success requires the exact string true; any other value, null included, leads to the
        // error alert.
        if ("true".equals(response.getSuccess())) { //server returned a success
            NNActionManager.INSTANCE.processAction(response.getAction(), this, 3);
        } else {
            String this_error;
            String title = "Error";
            SettingsManager settingsManager = SettingsManager.getInstance();
            // The BarcodeScannerError template has {TYPE} filled per format, e.g. template Unknown
            // {TYPE} with format QR_CODE gives Unknown QR code under the title QR Code.
            String error = settingsManager.getString("BarcodeScannerError");


            if ("QR_CODE".equals(format)) {
                this_error = error.replace("{TYPE}", "QR code");
                title = "QR Code";
            } else if ("MANUAL".equals(format)) {
                this_error = error.replace("{TYPE}", "barcode number");
                title = "Manual Code";
            } else if ("BARCODE".equals(format)) {
                this_error = error.replace("{TYPE}", "barcode");
                title = "Barcode";
            } else {
                // For an unknown or missing format, a server action becomes the message with every
                // NN4MMC::ALERT:: occurrence removed, e.g. NN4MMC::ALERT::Not found gives Not
                // found, and the title stays Error.
                this_error = response.getAction() != null ? response.getAction().replace("NN4MMC::ALERT::", "") : error.replace("{TYPE}", "barcode");
            }

            new AlertDialog.Builder(this).setTitle(title)
                    .setMessage(this_error)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retries the way the code came in: manual entry for a manual code,
                            // the camera otherwise.
                            if ("MANUAL".equals(format)) {
                                startManualScan();
                            } else {
                                startScan();
                            }
                        }
                    }).show();
        }
    }

    protected void startManualScan() {
        Intent nextAct = new Intent();
        nextAct.setClass(this, ManualBarcodeScanActivity.class);
        // onActivityResult maps this screen's result codes 2, 3 and RESULT_CANCELED to rescanning,
        // validating and cancelling.
        startActivityForResult(nextAct, 2);
    }
}
