/*
 * Holds the four text views of one contraction row, so recycled grid views skip repeated lookups.
 */
package com.oblaria.android.features.timer.contraction;

import android.widget.TextView;

import com.oblaria.android.features.timer.GenericSessionAdapter;

class ContractionSessionViewHolder extends GenericSessionAdapter.GenericViewHolder {

    TextView when, startTime, duration, interval;

}
