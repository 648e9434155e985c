/*
 * Opens PregnancyWByWZoomImage for the default image of the listener's week, passing its drawable
 * resource id under the "image identifier" extra.
 */
package com.oblaria.android.features.pregnancy;

import android.content.Intent;
import android.view.View;

class PregnancyImageClickListener implements View.OnClickListener
{
    final PregnancyActivity activity;
    final int position;

    PregnancyImageClickListener(PregnancyActivity _activity, int _position)
    {
        activity = _activity;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        String imageName = activity.allBundledData.getData().get(position).getDefaultImageName();
        // getIdentifier looks the name up as a drawable of this package and returns 0 when none
        // matches.
        int id = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());

        Intent intent = new Intent(activity, PregnancyWByWZoomImage.class);
        intent.putExtra("image identifier", id);
        activity.startActivity(intent);
    }
}
