/*
 * Hosts the receipts screens in one content frame and swaps them with fragment transactions. On
 * creation it picks the first screen: with no validated flag in default shared preferences it
 * shows verification. Otherwise it posts the stored email and device id to a check endpoint, then
 * shows either the receipts list or verification from the reply, or an error dialog if the request
 * fails. The email and validation code in preferences are written by setEmailAndValidationNumber
 * and read back for the check, the QR screen and callers elsewhere. The QR menu item stays hidden
 * until showQRMenuItem runs, and static helpers render a Code 128 barcode and fill text from
 * settings.
 */
package com.oblaria.android.receipts;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.receipts.model.Receipt;
import com.oblaria.android.receipts.model.Validation;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnnotifications.notifications.gcm.NNRegistrationManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An activity that hosts the MyReceipt fragments:
 * 1. Lists all receipts received for a validated email address (single fragment)
 * 2. Shows a single receipt
 * 3. Allows a user to verify their email address to access receipts
 * 4. Shows a QR code for the stored email address and validation code
 * 5. Creating a gift card and its summary screen
 * A number of helper methods are used by the fragments:
 *   a) To generate the barcode
 *   b) To show a QR code
 *   c) To store a validated email address in shared preferences
 */
public class ReceiptsActivity extends MCActivity {
    static final SimpleDateFormat fullFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
    static final SimpleDateFormat receiptFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * These settings are read once, when the class is first loaded, so SettingsManager must
     * already be set up by then, and later changes to the settings are not seen here.
     */
    static final String CHECK_URL = SettingsManager.getInstance().getUrl("yReceiptsUserCheck");
    static final String VERIFY_URL = SettingsManager.getInstance().getUrl("yReceiptsUserVerify");
    static final String MX_VALIDATION_URL = SettingsManager.getInstance().getUrl("MxValidationUrl");
    static final String MX_VALIDATION_POST = SettingsManager.getInstance().getString("MxValidationPost");
    /**
     * A form-encoded template whose {EMAIL} and {DEVICEID} placeholders are replaced in onCreate
     * before it is posted to CHECK_URL.
     */
    static final String CHECK_POST_STRING = SettingsManager.getInstance().getString("yReceiptsUserCheckPostString");
    private static final String TAG = ReceiptsActivity.class.getSimpleName();
    private SharedPreferences preferences;
    /**
     * When true, onCreateOptionsMenu inflates the receipts menu; it only becomes true through
     * showQRMenuItem.
     */
    private boolean isQRMenuItem = false;
    /**
     * While true, showQrCode does nothing, so a second QR screen is not pushed on top of the
     * first.
     */
    public boolean isQRFragmentShowing = false;

    static void setText(TextView view, String setting) {
        view.setText(SettingsManager.getInstance().getString(setting));
    }

    public static void setBarcode(ImageView view, Receipt receipt) {
        try {
            Code128Writer writer = new Code128Writer();
            String transactionNumber = receipt.getBarcodeTransactionNumber();
            // The requested width grows by 22 per character plus a fixed 106, so a 10-character
            // number asks for 40 + 220 + 66 = 326 pixels; the zxing one-dimensional writer widens
            // the result if the code needs more.
            int width = 40 + transactionNumber.length() * 22 + 66;
            // The matrix is one pixel tall because a 1D barcode is the same in every row, and the
            // layout below stretches it vertically.
            BitMatrix result = writer.encode(transactionNumber, BarcodeFormat.CODE_128, width, 1);
            // RGB_565 is enough because only black and white pixels are written, and it uses half
            // the memory of ARGB_8888.
            Bitmap data = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < result.getWidth(); ++x) {
                for (int y = 0; y < result.getHeight(); ++y) {
                    data.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            view.setImageBitmap(data);
            view.getLayoutParams().width = SettingsManager.getInstance().getScreenWidth();
            // The height is 15% of the screen width, so on a 1080-pixel-wide screen the bar is 162
            // pixels tall.
            view.getLayoutParams().height = SettingsManager.getInstance().getScreenWidth() * 15 / 100;
            // Turning off bitmap filtering scales the one-pixel-tall image by nearest neighbour,
            // so bar edges stay sharp instead of blurring into grey.
            view.getDrawable().setFilterBitmap(false);
        } catch (WriterException e) {
            // On an encoding failure the view keeps whatever image it had and the layout size is
            // left unchanged.
            e.printStackTrace();
        }
    }

    //Return email address stored in shared preferences
    public String getEmail() {
        // Returns an empty string when no email has been stored yet, which is what the check
        // request in onCreate then sends.
        return preferences.getString("yReceiptPreference", "");
    }

    //Return validation code stored in shared preferences
    public String getvalidationCode() {
        return preferences.getString("validationNumberPreference", "");
    }

    //Store email address and validation number in shared preferences and mark the email address as validated
    public void setEmailAndValidationNumber(String email, String validationNumber) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("yReceiptPreference", email);
        // An empty or null code leaves any previously stored validation code in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(validationNumber)) {
            editor.putString("validationNumberPreference", validationNumber);
        }
        // The flag is only ever written as true; onCreate tests its presence, not its value.
        editor.putBoolean("yReceiptPreferenceValidated", true);
        // apply writes to disk in the background, but the in-memory preferences are updated at
        // once, so a following getEmail sees the new value.
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        final View spinner = findViewById(R.id.pb_loading_indicator);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_receipts_error);

        //Checks if an email address has been validated before (the flag is stored only when an email address was validated)
        if (!preferences.contains("yReceiptPreferenceValidated")) {
            showVerification();
            spinner.setVisibility(View.GONE);
        } else {
            //check if an email address already stored is still validated
            NNRequest.init(Validation.class)
                    .post(NNRequest.encodePostString(
                            CHECK_POST_STRING
                                    .replace("{EMAIL}", getEmail())
                                    .replace("{DEVICEID}", Morelytics.getDeviceId())),
                            "application/x-www-form-urlencoded; charset=UTF-8")
                    .url(CHECK_URL)
                    .listener(new Response.Listener<Validation>() {
                        @Override
                        public void onResponse(Validation response) {
                            spinner.setVisibility(View.GONE);
                            // Both flags must be true; a successful call that reports the email as
                            // unvalidated sends the user back to verification.
                            if (response.getSuccess() && response.getValidated()) {
                                // Re-stores the same email so a fresh validation code from the
                                // server replaces the old one; an empty code keeps the stored one.
                                setEmailAndValidationNumber(getEmail(), response.getValidationCode());
                                showReceipts();
                            } else {
                                showVerification();
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            spinner.setVisibility(View.GONE);
                            final AlertUtil.AlertBuilder alertBuilder = new AlertUtil.AlertBuilder(ReceiptsActivity.this);
                            alertBuilder.setTitle(SettingsManager.getInstance().getString("MyReceiptsConnectionErrorTitle"))
                                    .setMessage(SettingsManager.getInstance().getString("MyReceiptsConnectionErrorMessage"))
                                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // After the dialog the error layout is shown and the
                                            // QR menu item is enabled, so a user with stored
                                            // details can still open their QR code without a
                                            // connection.
                                            layout.setVisibility(View.VISIBLE);
                                            showQRMenuItem();
                                            alertBuilder.dismissDialog();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();

                            error.printStackTrace();
                        }
                    })
                    .tag(TAG).go();
        }

        // Device registration runs on every creation, whichever screen is chosen, using the stored
        // GCM id or an empty string if none is stored.
        NNRegistrationManager.INSTANCE.registerDevice(PreferenceManager.getDefaultSharedPreferences(this).getString("GCM_ID", ""));
    }

    //Show QRCode icon
    final void showQRMenuItem() {
        isQRMenuItem = true;
        // Forces onCreateOptionsMenu to run again, since the menu was built before the flag was
        // set.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isQRMenuItem) {
            getMenuInflater().inflate(R.menu.menu_receipts, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_show_qr:
                // Control still reaches super.onOptionsItemSelected for every item, including this
                // one.
                generateQRCode();

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request with this tag so no listener touches views of a destroyed
        // activity.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
    }

    //Show the QR code, or an error message when no validation code is available
    public void generateQRCode() {
        // The toast appears only when the generator setting is 0 and no code is stored; with any
        // other setting the QR screen opens even with an empty code.
        if (SettingsManager.getInstance().getInteger("yReceiptsQRCodeGenerator") == 0 && TextUtils.isEmpty(getvalidationCode())) {
            Toast.makeText(this, SettingsManager.getInstance().getString("DefaultErrorMessage"), Toast.LENGTH_SHORT).show();
        } else {
            showQrCode(getEmail(), getvalidationCode());
        }
    }

    //Show a list of all the imported receipts for an email address
    public void showReceipts() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Not added to the back stack, so this becomes the root screen and back leaves the
        // activity.
        transaction.replace(R.id.content_frame, new MyReceiptsListFragment());
        // commitAllowingStateLoss lets the swap happen from a network callback arriving after
        // state was saved, instead of throwing; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    //Show fragment for validation
    public void showVerification() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, MyReceiptsVerifyFragment.newInstance());
        transaction.commitAllowingStateLoss();
    }

    //Show QRCode fragment screen
    public void showQrCode(String email, String validationCode) {
        //Check that the QR code Fragment is not showing
        if (!isQRFragmentShowing) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, MyReceiptsQRCodeFragment.newInstance(email, validationCode));
            // Added to the back stack, so back returns to the screen that was showing before.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    //Show a single receipt
    public void showReceipt(String type) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, MyReceiptsReceiptFragment.newInstance(type));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    //Show Gift Card creation fragment screen
    public void showCreateGift(Receipt receipt) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, MyReceiptsGiftCreateFragment.newInstance(receipt));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    //Show Gift Card summary fragment screen, replacing the creation screen
    public void showGiftSummary(Receipt receipt, String transactionNumber, String giftCardNumber, String barcodeTransactionNumber) {
        // The pop is queued before the new transaction and runs first, removing the creation
        // screen, so back from the summary skips the creation screen.
        getSupportFragmentManager().popBackStack();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, MyReceiptsGiftSummaryFragment.newInstance(receipt, transactionNumber, giftCardNumber, barcodeTransactionNumber));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

}
