/*
 * Opens InternalWebView with the information text of the listener's week from the bundled data,
 * passed under the "bumpStageContent" extra.
 */
package com.oblaria.android.features.pregnancy;

import android.content.Intent;
import android.view.View;

class BumpStageClickListener implements View.OnClickListener
{
    final PregnancyActivity activity;
    final int position;

    BumpStageClickListener(PregnancyActivity _activity, int _position)
    {
        activity = _activity;
        position = _position;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, InternalWebView.class);
        // position is fixed when the listener is created, so the text belongs to the week shown at
        // that time.
        String informationText = activity.allBundledData.getData().get(position).getInformation();
        intent.putExtra("bumpStageContent", informationText);
        activity.startActivity(intent);
    }
}
