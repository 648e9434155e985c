/*
 * Shows the clear confirmation for the toolbar action: Cancel just closes it, the positive button
 * clears the current week and the neutral button clears all weeks; back presses and outside taps
 * cannot dismiss it.
 */
package com.oblaria.android.features.pregnancy;

import android.app.AlertDialog;
import android.view.View;

import com.oblaria.android.R;

class ClearClickListener implements View.OnClickListener
{
    final PregnancyActivity activity;

    ClearClickListener(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setMessage(R.string.delete_confirmation_dialog).setNegativeButton(android.R.string.cancel, null).setPositiveButton(R.string.btn_current, new ClearCurrentListener(this)).setNeutralButton(R.string.btn_all, new ClearAllListener(this)).setCancelable(false).show();
    }
}
