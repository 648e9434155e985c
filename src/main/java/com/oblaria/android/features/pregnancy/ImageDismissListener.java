/*
 * Handles the OK button of the external storage dialog shown by ImageClickListener by dismissing
 * that dialog.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;

class ImageDismissListener implements DialogInterface.OnClickListener
{
    final ImageClickListener listener;

    ImageDismissListener(ImageClickListener _listener)
    {
        listener = _listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
