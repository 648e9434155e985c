/*
 * Handles taps on the custom image: with external storage mounted it starts editImage for the
 * listener's week, otherwise it explains in a dialog that custom photos need external storage.
 */
package com.oblaria.android.features.pregnancy;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final PregnancyActivity activity;
    /**
     * Week index captured when pregnancyFeatureLogicImplementation created this listener.
     */
    private int position;

    public ImageClickListener(PregnancyActivity _activity, int _position) {
        activity = _activity;
        position = _position;
    }

    @Override
    public void onClick(View view) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            activity.editImage(position);
        } else {

            AlertDialog.Builder chooseOptionBuilder = new AlertDialog.Builder(activity);
            chooseOptionBuilder.setMessage("Use of custom photos is only possible on devices with external storage.");
            chooseOptionBuilder.setCancelable(true);
            // The OK button only dismisses the dialog.
            chooseOptionBuilder.setPositiveButton("OK", new ImageDismissListener(this));

            AlertDialog editImageAlert = chooseOptionBuilder.create();
            editImageAlert.show();
        }
    }
}
