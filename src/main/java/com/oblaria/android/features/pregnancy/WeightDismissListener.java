/*
 * Sets weightSaved back to true whenever the weight dialog is dismissed, whichever button or
 * gesture closed it.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class WeightDismissListener implements DialogInterface.OnDismissListener
{
    final WeightClickListener listener;

    WeightDismissListener(WeightClickListener _listener)
    {
        listener = _listener;
    }

    public void onDismiss(DialogInterface dialog)
    {
        listener.activity.weightSaved = true;
    }


}
