/*
 * Shows the week-by-week pregnancy screen: onCreate parses the bundled week data from a JSON
 * asset, builds the spinner labels and, when a due date is stored, jumps to the current week. The
 * spinner, the next and previous buttons and the due date path all end in
 * pregnancyFeatureLogicImplementation, which stores the index in positionDetector, refreshes
 * images and fields and rebinds each per-week listener. Measurements live in PregnancyHolder and
 * are edited through dialogs; custom photos are files named by week in a pregnancyImages folder on
 * external storage. editImage and deleteImage set newImageFileLocation, which the camera intent
 * and onActivityResult then use.
 */
package com.oblaria.android.features.pregnancy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.pregnancy.model.Pregnancy;
import com.oblaria.android.features.pregnancy.model.PregnancyWeeksData;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Listener classes in this package read and write its package-private fields directly, so these
 * fields are shared state rather than internal details.
 */
public class PregnancyActivity extends MCActivity {

    private TextView bumpStage;

    private LinearLayout emailLayout;

    static final String TAG = PregnancyActivity.class.getSimpleName();

    /**
     * Cache of decoded default images keyed by drawable name; weak references let the bitmaps be
     * reclaimed, and getBitmap decodes again when an entry is gone or recycled. Being static, it
     * outlives a single activity instance.
     */
    private static HashMap<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();

    /**
     * Index of the shown week into allBundledData's list, listHelper and the spinner; the entry at
     * index i is labelled "week i+4", except index 0, which is labelled "week 1-4".
     */
    int positionDetector;
    PregnancyWeeksData allBundledData;

    EditText weightEditText;
    EditText waistEditText;
    EditText bumpEditText;
    EditText bustEditText;

    TextView nextButton;
    TextView previousButton;
    Spinner spinner;
    ImageView pregnancyImages;

    ImageView customImage;
    RelativeLayout cutomImageLayout;
    /**
     * First measured height of the default image view, set by FirstImageRunnable.
     */
    int maxHeight;
    /**
     * Target file for the next camera or gallery image; set by editImage and deleteImage and read
     * by the camera intent and onActivityResult.
     */
    File newImageFileLocation;

    View activityRootView;

    /**
     * Spinner and button labels, one per bundled week in the same order.
     */
    List<String> listHelper;

    boolean firstImage = true;
    private NNJsonParser parser;

    // Boolean to check whether the user is in the edittext for certain fields
    protected boolean bustSaved;

    protected boolean bumpSaved;

    protected boolean waistSaved;

    protected boolean weightSaved;

    /**
     * All four flags start true; each becomes false only while its measurement dialog is open.
     */
    public PregnancyActivity() {
        //Need to set that the boolean variables
        bustSaved = true;
        bumpSaved = true;
        waistSaved = true;
        weightSaved = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnancy);

        spinner = (Spinner) findViewById(R.id.spn_time_period);
        previousButton = (TextView) findViewById(R.id.tv_previous);
        nextButton = (TextView) findViewById(R.id.tv_next);
        pregnancyImages = (ImageView) findViewById(R.id.iv_image);
        customImage = (ImageView) findViewById(R.id.iv_custom_image);

        weightEditText = (EditText) findViewById(R.id.et_weight_value);
        waistEditText = (EditText) findViewById(R.id.et_waist_value);
        bumpEditText = (EditText) findViewById(R.id.et_bump_value);
        bustEditText = (EditText) findViewById(R.id.et_bust_value);
        cutomImageLayout = (RelativeLayout) findViewById(R.id.custom_image_layout);
        bumpStage = (TextView) findViewById(R.id.bump_stage) ;
        emailLayout=(LinearLayout) findViewById(R.id.ll_Email);
        activityRootView = findViewById(R.id.ll_top);

        parser = new NNJsonParser();

        allBundledData = new PregnancyWeeksData();
        listHelper = new ArrayList<>();
        positionDetector = 0;

        // Without key listeners or focusability the four fields are display-only; values come in
        // through the dialogs bound in pregnancyFeatureLogicImplementation.
        weightEditText.setKeyListener(null);
        waistEditText.setKeyListener(null);
        bumpEditText.setKeyListener(null);
        bustEditText.setKeyListener(null);

        weightEditText.setFocusable(false);
        waistEditText.setFocusable(false);
        bumpEditText.setFocusable(false);
        bustEditText.setFocusable(false);

        /*This is here so that when the keyboard pops up, focus is not placed in the first
        editText for the user
         */
        weightEditText.setSelected(false);
        cutomImageLayout.setFocusable(true);
        cutomImageLayout.setFocusableInTouchMode(true);
        cutomImageLayout.setSelected(true);
        cutomImageLayout.requestFocus();

        weightEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        waistEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bumpEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bustEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // On IOException the empty PregnancyWeeksData created above is kept and the stack trace is
        // printed.
        try {
            InputStream defaultData = getAssets().open("json/pregnancy-guide-default-data.json");
            allBundledData = parser.parseJson(defaultData, PregnancyWeeksData.class);
        } catch (IOException e) {
            e.printStackTrace();
        }


        String imageName = allBundledData.getData().get(0).getDefaultImageName();
        Bitmap imageBitmap = getBitmap(this, imageName);
        pregnancyImages.setImageBitmap(imageBitmap);

        // Labels follow the index rule: index 1 gives "week 5", index 2 gives "week 6", and so on.
        for (int i = 0; i < allBundledData.getData().size(); i++) {

            int weekScanner = i + 4;
            if (i == 0) {
                listHelper.add("week 1-4");
            } else {
                listHelper.add("week " + weekScanner);
            }
        }

        String[] array = new String[listHelper.size()];
        listHelper.toArray(array); // This fills the array

        ArrayAdapter<String> spinneradapter = new ArrayAdapter<>(this, R.layout.spinner_item, array);
        spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinneradapter);

        // Needs at least two entries, since index 1 is read.
        nextButton.setText(listHelper.get(positionDetector + 1));
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        previousButton.setOnClickListener(new PreviousButtonClickListener(this));
        nextButton.setOnClickListener(new NextButtonClickListener(this));

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // "newDueDate" takes priority and the older "dueDate" key is the fallback; a value found
        // there is copied to "newDueDate" below, while empty values and those containing "tap
        // here" are not parsed.
        String newDueDate = prefs.getString("newDueDate", "");
        if (TextUtils.isEmpty(newDueDate)) {
            newDueDate = prefs.getString("dueDate", "");
        }

        if (!TextUtils.isEmpty(newDueDate) && !newDueDate.contains("tap here")) {
            prefs.edit().putString("newDueDate", newDueDate).apply();

            // The date is read as day/month/year, and Calendar months count from 0, hence the
            // minus one; input without three numeric parts throws here.
            String[] dueDateArray = newDueDate.split("/");
            int day = Integer.valueOf(dueDateArray[0]);
            int month = Integer.valueOf(dueDateArray[1]) - 1;
            int year = Integer.valueOf(dueDateArray[2]);

            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            // Conception is estimated as nine calendar months before the due date.
            cal.add(Calendar.MONTH, -9);
            Calendar current = Calendar.getInstance();

            long conception = cal.getTimeInMillis();

            long dateDifference = current.getTimeInMillis() - conception;
            double dateInDouble = (double) dateDifference;

            // Elapsed milliseconds divided by one week's milliseconds and rounded up, so the value
            // counts started weeks: 20.3 weeks elapsed gives 21.
            long days = (long) Math.ceil(dateInDouble / TimeUnit.DAYS.toMillis(7));

            // Weeks below 4 or above 40 fall back to index 0; otherwise 4 is subtracted, so week
            // 21 becomes index 17, labelled "week 21", and week 4 becomes index 0, labelled "week
            // 1-4".
            if (days < 4 || days > 40) {
                days = 0;
            } else {
                days -= 4;
            }

            // onCreate runs on the UI thread, so runOnUiThread executes the runnable immediately.
            runOnUiThread(new UpdateWeekRunnable(this, days));
        }

        showToolbarRightText(getString(R.string.lbl_clear), new ClearClickListener(this));
    }

    /**
     * Label of the entry before position, or empty at index 0, where no previous week exists; the
     * click itself is guarded by PreviousButtonClickListener.
     */
    final void setPreviousButton(final int position) {
        if (position > 0) {
            previousButton.setText(listHelper.get(position - 1));
        } else {
            previousButton.setText("");
        }
    }

    /**
     * Label of the entry after position, or empty on the last entry; with ten entries, position 9
     * clears it.
     */
    public void setNextButton(int position) {
        if (position < allBundledData.getData().size() - 1) {
            nextButton.setText(listHelper.get(position + 1));
        } else {
            nextButton.setText("");
        }
    }

    /**
     * Central week loader that every navigation path reaches. Order matters: positionDetector must
     * be set before updateImages, which builds the photo path from it, and the fields are cleared
     * before refilling, so a week with no stored values shows none of the previous week's values.
     */
    final void pregnancyFeatureLogicImplementation(final int pos) {
        Morelytics.trackEntry(getClass().getSimpleName(), "pregnancyWeek", String.valueOf(pos));
        positionDetector = pos;
        // When the index differs from the spinner's current one, the spinner notifies
        // SpinnerItemSelectedListener, which calls this method again with the same index.
        spinner.setSelection(pos);
        // Per-week listeners are replaced on each call so that they carry the new index.
        customImage.setOnClickListener(new ImageClickListener(this, positionDetector));

        updateImages();
        instantiateAllEditText();

        // Stored values that are null or equal to "0.0" are treated as unset and leave the field
        // empty.
        if (itemExists(pos)) {
            Pregnancy item = PregnancyHolder.INSTANCE.getItemAtSpecificWeek(pos);

            if (item != null && item.getWeight() != null && !item.getWeight().equals("0.0")) {
                weightEditText.setText(item.getWeight(), TextView.BufferType.EDITABLE);
            }
            if (item != null && item.getWaist() != null && !item.getWaist().equals("0.0")) {
                waistEditText.setText(item.getWaist(), TextView.BufferType.EDITABLE);
            }
            if (item != null && item.getBump() != null && !item.getBump().equals("0.0")) {
                bumpEditText.setText(item.getBump(), TextView.BufferType.EDITABLE);
            }
            if (item != null && item.getBust() != null && !item.getBust().equals("0.0")) {
                bustEditText.setText(item.getBust(), TextView.BufferType.EDITABLE);
            }

        }

        pregnancyImages.setOnClickListener(new PregnancyImageClickListener(this, pos));

        // Creating View that allows the user to share the current week by week data
        emailLayout.setOnClickListener(new ShareClickListener(this, pos));

        // added click listener to show a detailed description of bump stage
        bumpStage.setOnClickListener(new BumpStageClickListener(this, pos));

        String imageName = allBundledData.getData().get(pos).getDefaultImageName();
        Bitmap imageBitmap = getBitmap(this, imageName);

        pregnancyImages.setImageBitmap(imageBitmap);

        // Only the first call posts the sizing runnable, which needs a completed layout to read
        // the view's height.
        if(firstImage)
        {
            pregnancyImages.post(new FirstImageRunnable(this));
        }

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ActivityLayoutListener(this));

        //Allows user to click on edit texts and displays an alert dialog to enter information
        weightEditText.setOnClickListener(new WeightClickListener(this, pos));
        waistEditText.setOnClickListener(new WaistClickListener(this, pos));
        bumpEditText.setOnClickListener(new BumpClickListener(this, pos));
        bustEditText.setOnClickListener(new BustClickListener(this, pos));
    }

    /**
     * Handles results of the camera (100) and gallery (101) requests. A camera result needs no
     * copying, because the camera app writes to newImageFileLocation itself; a gallery result
     * streams the picked content into that file. Both then refresh the custom image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            //Image taken from Gallery
            if (requestCode == 101) {
                // If the result carries no URI nothing is copied, and the flow continues to the
                // saved message.
                Uri selectedImageUri = data.getData();

                if (selectedImageUri != null) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(selectedImageUri);

                        if (newImageFileLocation.exists()) {
                            newImageFileLocation.delete();
                        }

                        fileOutputStream = new FileOutputStream(newImageFileLocation);

                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, bytesRead);
                        }

                        fileOutputStream.close();
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Error occured while saving bitmap after selecting from phone", e);
                        if (fileOutputStream != null) {
                            closeQuietly(fileOutputStream);
                            newImageFileLocation.delete();
                        }
                        Toast.makeText(PregnancyActivity.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                        updateImages();
                        return;
                    } finally {
                        // closeQuietly covers streams left open by an exception; failures while
                        // closing are only logged.
                        closeQuietly(fileOutputStream);
                        closeQuietly(inputStream);
                    }
                }
            }
            Toast.makeText(PregnancyActivity.this, "Image saved", Toast.LENGTH_LONG).show();
            updateImages();
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Capture image cancelled", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the photo file pregnancy_<positionDetector>.png, creating the folder if needed, and
     * makes the custom image non-clickable while the layout is shown. Any exception, for example
     * from decoding, hides the layout and restores the clickable placeholder instead.
     */
    private void updateImages() {
        if (customImage != null) {

            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File picturesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pregnancyImages/");

                    if (!picturesFolder.exists()) {
                        picturesFolder.mkdir();
                    }

                    cutomImageLayout.setVisibility(View.VISIBLE);

                    // Example: positionDetector 17 gives pregnancy_17.png.
                    String newFilePath = String.format("pregnancy_%d.png", positionDetector);
                    File newFile = new File(picturesFolder.getAbsolutePath() + "/" + newFilePath);

                    Bitmap bm = NNBitmapHandler.decodeBitmapFromFile(getResources(),
                            newFile,
                            164, 228);
                    customImage.setImageBitmap(bm);

                    customImage.setClickable(false);
                } else {
                    showExternalStorageError();
                }
            } catch (Exception e) {
                cutomImageLayout.setVisibility(View.GONE);
                customImage.setImageResource(R.drawable.no_image);

                customImage.setClickable(true);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Drops the image view's reference to its drawable before the activity is torn down.
        customImage.setImageDrawable(null);
        super.onDestroy();
    }


    /**
     * Click handler taking the tapped view: only the view with id ll_edit starts editImage for the
     * current week, and other ids are ignored.
     */
    public void editImageClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit:
                editImage(positionDetector);
                break;
        }
    }

    /**
     * Same pattern for ll_delete, which deletes the current week's photo file.
     */
    public void deleteImageClick(View view) {
        switch (view.getId()) {
            case R.id.ll_delete:
                deleteImage(positionDetector);
                break;
        }
    }

    /**
     * Requests the camera and both storage permissions; CameraPermissionCallback opens the camera
     * on grant. editImage must have set newImageFileLocation first.
     */
    final void startCamera()
    {
        // Check for relevant RUNTIME permissions
        PermissionHelper.INSTANCE.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new CameraPermissionCallback(this));
    }

    /**
     * Requests both storage permissions; GalleryPermissionCallback opens the picker on grant. It
     * also relies on newImageFileLocation having been set by editImage.
     */
    final void getImageFromPhone()
    {
        // Check for relevant RUNTIME permissions
        PermissionHelper.INSTANCE.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new GalleryPermissionCallback(this));
    }

    /**
     * Linear scan of the holder's entries for one whose week equals pos; returns false for an
     * empty holder.
     */
    final boolean itemExists(int pos) {
        boolean exists = false;
        for (Pregnancy item : PregnancyHolder.INSTANCE.getnewPregnancyContents()) {
            if (item.getWeek() == pos) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    // Ask user for taking photo or getting it from phone
    final void editImage(int pos) {
        // Sets newImageFileLocation to this week's photo file before any chooser appears, so the
        // camera intent and onActivityResult write to the right file; without a camera, the
        // gallery path starts directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File picturesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pregnancyImages/");

            if (!picturesFolder.exists()) {
                picturesFolder.mkdir();
            }

            String newFilePath = String.format("pregnancy_%d.png", pos);
            newImageFileLocation = new File(picturesFolder.getAbsolutePath() + "/" + newFilePath);

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                AlertDialog.Builder chooseOptionBuilder = new AlertDialog.Builder(this);
                chooseOptionBuilder.setTitle("Select photo");
                // The item order defines the indexes that EditImageDialogListener handles: 0 for
                // camera, 1 for phone.
                chooseOptionBuilder.setItems(new CharSequence[]{"Camera", "Phone"}, new EditImageDialogListener(this));

                AlertDialog chooseOption = chooseOptionBuilder.create();
                chooseOption.show();
            } else {
                getImageFromPhone();
            }
        } else {
            showExternalStorageError();
        }
    }

    /**
     * Does nothing unless both storage permissions are already granted, and does not request them.
     * Deleting also points newImageFileLocation at this week's file and refreshes the images.
     */
    final void deleteImage(int pos) {
        // Check for relevant RUNTIME permissions
        if (PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File picturesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pregnancyImages/");

                if (!picturesFolder.exists()) {
                    picturesFolder.mkdir();
                }

                String newFilePath = String.format("pregnancy_%d.png", pos);
                newImageFileLocation = new File(picturesFolder.getAbsolutePath() + "/" + newFilePath);

                newImageFileLocation.delete();
                updateImages();
            } else {
                showExternalStorageError();
            }
        }
    }

    final void instantiateAllEditText() {
        weightEditText.setText("", TextView.BufferType.EDITABLE);
        waistEditText.setText("", TextView.BufferType.EDITABLE);
        bumpEditText.setText("", TextView.BufferType.EDITABLE);
        bustEditText.setText("", TextView.BufferType.EDITABLE);
    }

    /**
     * Deletes the children before the directory itself, since a non-empty directory cannot be
     * deleted; the check for both storage permissions runs at every level.
     */
    final void deleteRecursive(File fileOrDirectory) {
        // Check for relevant RUNTIME permissions
        if (PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Replaces every comma, so "72,5" becomes "72.5" and "1,2,3" becomes "1.2.3"; text without
     * commas is returned unchanged.
     */
    final String replaceCommaWithDot(String textEntered) {
        if (textEntered.contains(",")) {
            textEntered = textEntered.replace(",", ".");
        }
        return textEntered;
    }

    /**
     * Returns the cached bitmap for a drawable name, decoding it again at the 164 by 228 request
     * size when there is no entry, its referent was collected, or it was recycled.
     */
    static Bitmap getBitmap(Context c, String imageName) {
        WeakReference<Bitmap> bRef = map.get(imageName);
        boolean recycled = true;
        // A missing entry and a collected referent both end in a NullPointerException here; it is
        // swallowed, so recycled stays true and a reload follows.
        try{
            recycled = bRef.get().isRecycled();
        }catch (NullPointerException e)
        {}
        if (bRef == null || recycled) {
            int id = c.getResources().getIdentifier(imageName, "drawable", c.getPackageName());
            Bitmap b = NNBitmapHandler.decodeBitmapFromResource(c.getResources(), id, 164, 228);
            bRef = new WeakReference<>(b);
            map.put(imageName, bRef);
        }
        return bRef.get();
    }

    /**
     * Closes a possibly null stream, logging instead of throwing on failure.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing stream", e);
            }
        }
    }

    final void showExternalStorageError() {
        new AlertUtil.AlertBuilder(this)
                .setMessage(SettingsManager.getInstance().getString("ExternalStorageError"))
                .show();
    }
}
