/*
 * Handles the Cancel button of the waist dialog: cancels the dialog and sets the activity's
 * waistSaved flag back to true.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class WaistCancelListener implements DialogInterface.OnClickListener
{
    final WaistClickListener listener;

    WaistCancelListener(WaistClickListener _listener)
    {
        listener = _listener;
    }
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        listener.activity.waistSaved = true;
    }
}
