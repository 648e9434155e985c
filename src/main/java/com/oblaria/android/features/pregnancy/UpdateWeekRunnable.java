/*
 * Loads the week index computed from the due date in onCreate; the cast to int is exact because
 * that value lies between 0 and 36.
 */
package com.oblaria.android.features.pregnancy;

class UpdateWeekRunnable implements Runnable
{
    final PregnancyActivity activity;
    final long finalWeeks;

    UpdateWeekRunnable(PregnancyActivity _activity, long _finalWeeks)
    {
        activity = _activity;
        finalWeeks = _finalWeeks;
    }

    @Override
    public void run() {
        activity.pregnancyFeatureLogicImplementation((int) finalWeeks);
    }
}
