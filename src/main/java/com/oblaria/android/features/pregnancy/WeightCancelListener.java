/*
 * Handles the Cancel button of the weight dialog: cancels the dialog and sets the activity's
 * weightSaved flag back to true.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class WeightCancelListener implements DialogInterface.OnClickListener
{
    final WeightClickListener listener;

    WeightCancelListener(WeightClickListener _listener)
    {
        listener = _listener;
    }
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        listener.activity.weightSaved = true;
    }
}
