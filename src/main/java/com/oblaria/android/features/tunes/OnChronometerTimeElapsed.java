/*
 * Callback that ChronometerTunes fires on each update once ten minutes have elapsed.
 */
package com.oblaria.android.features.tunes;

public interface OnChronometerTimeElapsed {
    void onChronometerTimeChecker(ChronometerTunes chronometerTunes);
}
