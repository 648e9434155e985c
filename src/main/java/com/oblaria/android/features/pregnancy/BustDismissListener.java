/*
 * Sets bustSaved back to true whenever the bust dialog is dismissed, whichever button or gesture
 * closed it.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class BustDismissListener implements DialogInterface.OnDismissListener
{
    final BustClickListener listener;

    BustDismissListener(BustClickListener _listener)
    {
        listener = _listener;
    }

    public void onDismiss(DialogInterface dialog)
    {
        listener.activity.bustSaved = true;
    }
}
