/*
 * Moves the week view forward by one, updating positionDetector, both navigation labels and the
 * displayed week.
 */
package com.oblaria.android.features.pregnancy;

import android.view.View;

class NextButtonClickListener implements View.OnClickListener
{
    final PregnancyActivity activity;

    NextButtonClickListener(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing on the last entry or when no data is loaded; with ten entries the index
        // stops at 9.
        if (activity.allBundledData != null && activity.allBundledData.getData() != null && activity.positionDetector < activity.allBundledData.getData().size() - 1) {
            activity.positionDetector++;
            activity.setPreviousButton(activity.positionDetector);
            activity.setNextButton(activity.positionDetector);
            activity.pregnancyFeatureLogicImplementation(activity.positionDetector);
        }
    }
}
