/*
 * Dispatches the choice made in editImage's item list; which is the item index, matching the order
 * "Camera", "Phone" given there, and any other index does nothing.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class EditImageDialogListener implements DialogInterface.OnClickListener
{
    final PregnancyActivity activity;

    EditImageDialogListener(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            //Camera
            case 0:
                activity.startCamera();
                break;

            //Phone
            case 1:
                activity.getImageFromPhone();
                break;
        }
    }
}
