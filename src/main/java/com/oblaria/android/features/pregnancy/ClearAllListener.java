/*
 * Confirms "clear all": with external storage mounted it empties PregnancyHolder, blanks the four
 * measurement fields, deletes the pregnancyImages folder and resets the custom image to the
 * placeholder; otherwise it shows the storage error.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.oblaria.android.R;

import java.io.File;

class ClearAllListener implements DialogInterface.OnClickListener
{
    final ClearClickListener listener;

    ClearAllListener(ClearClickListener _listener)
    {
        listener = _listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File picturesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pregnancyImages/");

            PregnancyHolder.INSTANCE.removeAllItemsFromList();
            listener.activity.instantiateAllEditText();

            // Deletion runs only if both storage permissions are already granted; otherwise the
            // holder is still cleared but the photo files stay.
            listener.activity.deleteRecursive(picturesFolder);

            listener.activity.customImage.setImageResource(R.drawable.no_image);

            listener.activity.customImage.setClickable(true);
            listener.activity.cutomImageLayout.setVisibility(View.GONE);
        } else {
            listener.activity.showExternalStorageError();
        }
    }

}
