package com.oblaria.android.homescreen.edit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.cyrolor.framework.nnbase.utilities.NNBitmapHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Personalises the home screen slideshow: four slots show the pictures in the home images
 * directory (MCHomeScreenActivity.getHomeImagesDirectory), in name order. Edit picks a picture
 * from the gallery into a slot, replacing that slot's picture; delete removes it. The home screen
 * reloads the directory when it resumes, and falls back to its default pictures when it is empty.
 */
public class EditHomescreenActivity extends MCActivity {

    private static final String TAG = EditHomescreenActivity.class.getSimpleName();
    private static final int SLOTS = 4;

    private final ImageView[] images = new ImageView[SLOTS];
    private final View[] deleteButtons = new View[SLOTS];
    /** The picture file each slot shows, or null for an empty slot. */
    private final File[] slotFiles = new File[SLOTS];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_edit_homescreen);

        int[] imageIds = {R.id.edit_homescreen_image_one, R.id.edit_homescreen_image_two,
                R.id.edit_homescreen_image_three, R.id.edit_homescreen_image_four};
        int[] editIds = {R.id.edit_homescreen_button_edit_one, R.id.edit_homescreen_button_edit_two,
                R.id.edit_homescreen_button_edit_three, R.id.edit_homescreen_button_edit_four};
        int[] deleteIds = {R.id.edit_homescreen_button_delete_one, R.id.edit_homescreen_button_delete_two,
                R.id.edit_homescreen_button_delete_three, R.id.edit_homescreen_button_delete_four};

        for (int i = 0; i < SLOTS; i++) {
            final int slot = i;
            images[i] = (ImageView) findViewById(imageIds[i]);
            deleteButtons[i] = findViewById(deleteIds[i]);
            findViewById(editIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImage(slot);
                }
            });
            deleteButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImage(slot);
                }
            });
        }
        showSlots();
    }

    /** The gallery result comes back to onActivityResult with the slot as request code. */
    private void pickImage(int slot) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), slot);
    }

    private void deleteImage(int slot) {
        if (slotFiles[slot] != null && !slotFiles[slot].delete()) {
            Log.e(TAG, "Could not delete " + slotFiles[slot]);
        }
        showSlots();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null
                || requestCode < 0 || requestCode >= SLOTS) {
            return;
        }
        File directory = MCHomeScreenActivity.getHomeImagesDirectory();
        directory.mkdirs();
        // A filled slot keeps its file name, so the picture keeps its place in the slideshow; an
        // empty slot gets a new name that sorts after the existing ones.
        File target = slotFiles[requestCode] != null ? slotFiles[requestCode]
                : new File(directory, "homescreen_" + System.currentTimeMillis() + ".jpg");
        File temp = new File(directory, target.getName() + ".part");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = null;
            try {
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                try {
                    in.close();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Could not replace " + target);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not save the picked picture", e);
            temp.delete();
        }
        showSlots();
    }

    /** Fills the slots from the directory in name order; empty slots hide their delete button. */
    private void showSlots() {
        File[] files = MCHomeScreenActivity.getHomeImagesDirectory().listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        for (int i = 0; i < SLOTS; i++) {
            slotFiles[i] = i < files.length ? files[i] : null;
            images[i].setImageBitmap(null);
            if (slotFiles[i] != null) {
                try {
                    images[i].setImageBitmap(NNBitmapHandler.decodeBitmapFromFile(getResources(), slotFiles[i],
                            images[i].getLayoutParams().width, images[i].getLayoutParams().height));
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "Could not find file: " + slotFiles[i], e);
                }
            }
            deleteButtons[i].setVisibility(slotFiles[i] != null ? View.VISIBLE : View.GONE);
        }
    }
}
