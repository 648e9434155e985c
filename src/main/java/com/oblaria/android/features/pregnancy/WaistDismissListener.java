/*
 * Sets waistSaved back to true whenever the waist dialog is dismissed, whichever button or gesture
 * closed it.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class WaistDismissListener implements DialogInterface.OnDismissListener
{
    final WaistClickListener listener;

    WaistDismissListener(WaistClickListener _listener)
    {
        listener = _listener;
    }

    public void onDismiss(DialogInterface dialog)
    {
        listener.activity.waistSaved = true;
    }
}
