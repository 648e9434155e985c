/*
 * Makes the spinner drive the week view: a selected index updates both navigation labels and loads
 * that week through pregnancyFeatureLogicImplementation, while clearing the selection does
 * nothing.
 */
package com.oblaria.android.features.pregnancy;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final PregnancyActivity activity;

    SpinnerItemSelectedListener(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.setPreviousButton(position);
        activity.setNextButton(position);
        // This call also sets positionDetector from the selected index.
        activity.pregnancyFeatureLogicImplementation(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
