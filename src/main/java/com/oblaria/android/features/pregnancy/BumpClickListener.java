/*
 * Opens a dialog with a free-text field for entering one week's bump value; Save, Cancel and
 * dismissal go to separate listeners, which receive this object and read its activity and
 * position.
 */
package com.oblaria.android.features.pregnancy;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class BumpClickListener implements View.OnClickListener
{
    final PregnancyActivity activity;
    /**
     * Week index into the bundled data, fixed when pregnancyFeatureLogicImplementation creates the
     * listener for the shown week.
     */
    final int position;

    BumpClickListener(PregnancyActivity _activity, int _position)
    {
        activity = _activity;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        // Stays false while the dialog is open; the cancel, save and dismiss listeners set it true
        // again.
        activity.bumpSaved = false;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);

        final EditText input = new EditText(activity);
        input.setHint("Enter your current bump size:");

        alertDialogBuilder.setTitle("Bump")
                .setView(input)
                .setCancelable(true)
                .setNegativeButton("Cancel",new BumpCancelListener(this))
                .setPositiveButton("Save", new BumpSaveListener(this, input));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnDismissListener(new BumpDismissListener(this));

        // Asks for the soft keyboard to appear as soon as the dialog shows.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alertDialog.show();
    }
}
