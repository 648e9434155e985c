/*
 * Caches the two text views of a kick row for reuse in getView.
 */
package com.oblaria.android.features.timer.kick;

import android.widget.TextView;

class KickCounterViewHolder {
    TextView kickNo;
    TextView counterTime;
}
