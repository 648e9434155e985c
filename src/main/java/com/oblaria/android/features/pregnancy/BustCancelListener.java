/*
 * Handles the Cancel button of the bust dialog: cancels the dialog and sets the activity's
 * bustSaved flag back to true.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class BustCancelListener implements DialogInterface.OnClickListener
{
    final BustClickListener listener;

    BustCancelListener(BustClickListener _listener)
    {
        listener = _listener;
    }
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        listener.activity.bustSaved = true;
    }
}
