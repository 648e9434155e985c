/*
 * Posted to the default image view so it runs after layout, once the height is known; it pins the
 * view to that first height through maxHeight and clears firstImage so this happens only once.
 */
package com.oblaria.android.features.pregnancy;

import android.widget.RelativeLayout;

class FirstImageRunnable implements Runnable
{
    final PregnancyActivity activity;

    FirstImageRunnable(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void run() {
        activity.firstImage = false;
        activity.maxHeight = activity.pregnancyImages.getHeight();
        activity.pregnancyImages.setLayoutParams(new RelativeLayout.LayoutParams(activity.pregnancyImages.getWidth(), activity.maxHeight));
    }
}
