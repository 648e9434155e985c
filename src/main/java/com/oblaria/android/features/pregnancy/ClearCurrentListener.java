/*
 * Clears the week at the activity's positionDetector: its holder entry, its custom photo file and
 * the shown field values.
 */
package com.oblaria.android.features.pregnancy;

import android.content.DialogInterface;
import android.view.View;

import com.oblaria.android.R;

class ClearCurrentListener implements DialogInterface.OnClickListener
{
    final ClearClickListener listener;

    ClearCurrentListener(ClearClickListener _listener)
    {
        listener = _listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PregnancyHolder.INSTANCE.removeItemFromSpecificPosition(listener.activity.positionDetector);
        listener.activity.deleteImage(listener.activity.positionDetector);
        listener.activity.instantiateAllEditText();
        // deleteImage calls updateImages, which can make the custom image layout visible again, so
        // the placeholder and the hidden layout are applied after it.
        listener.activity.customImage.setImageResource(R.drawable.no_image);

        listener.activity.customImage.setClickable(true);
        listener.activity.cutomImageLayout.setVisibility(View.GONE);
    }
}
