/*
 * Moves the week view back by one, updating positionDetector, both navigation labels and the
 * displayed week; at index 0 a click does nothing.
 */
package com.oblaria.android.features.pregnancy;

import android.view.View;

class PreviousButtonClickListener implements View.OnClickListener
{
    final PregnancyActivity activity;

    PreviousButtonClickListener(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.positionDetector > 0) {
            activity.positionDetector--;
            activity.setPreviousButton(activity.positionDetector);
            activity.setNextButton(activity.positionDetector);
            activity.pregnancyFeatureLogicImplementation(activity.positionDetector);
        }
    }
}
