/*
 * Handles the Cancel button of the bump dialog: cancels the dialog and sets the activity's
 * bumpSaved flag back to true.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class BumpCancelListener implements DialogInterface.OnClickListener
{
    final BumpClickListener listener;

    BumpCancelListener(BumpClickListener _listener)
    {
        listener = _listener;
    }
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        listener.activity.bumpSaved = true;
    }
}
