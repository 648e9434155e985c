/*
 * Disables the week spinner and the next and previous controls while the activity's root layout is
 * much shorter than the window's root view, and enables them again otherwise, reacting to each
 * global layout pass.
 */
package com.oblaria.android.features.pregnancy;

import android.view.ViewTreeObserver;

class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final PregnancyActivity activity;

    ActivityLayoutListener(PregnancyActivity _activity)
    {
        activity = _activity;
    }

    @Override
    public void onGlobalLayout() {

        int rootViewHeight = activity.activityRootView.getRootView().getHeight();

        // Example: with a root view 1920 pixels tall the limit is 1267.2, so a layout 1000 pixels
        // high disables the controls.
        if (activity.activityRootView.getHeight() < rootViewHeight * 0.66) { // if less than 66% of the screen is left, its probably a keyboard...
            // Disable navigation controls
            activity.spinner.setEnabled(false);
            activity.nextButton.setEnabled(false);
            activity.previousButton.setEnabled(false);
        }
        else
        {
            // Re-enable navigation controls
            activity.spinner.setEnabled(true);
            activity.nextButton.setEnabled(true);
            activity.previousButton.setEnabled(true);
        }
    }
}
