/*
 * Sets bumpSaved back to true whenever the bump dialog is dismissed, whichever button or gesture
 * closed it.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class BumpDismissListener implements DialogInterface.OnDismissListener
{
    final BumpClickListener listener;

    BumpDismissListener(BumpClickListener _listener)
    {
        listener = _listener;
    }

    public void onDismiss(DialogInterface dialog)
    {
        listener.activity.bumpSaved = true;
    }
}
