/*
 * Caches the five text views of a session grid cell; the item position field comes from the
 * generic holder.
 */
package com.oblaria.android.features.timer.kick;

import android.widget.TextView;

import com.oblaria.android.features.timer.GenericSessionAdapter;

class KickSessionViewHolder extends GenericSessionAdapter.GenericViewHolder {
	TextView session;
	TextView when;
	TextView startTime;
	TextView duration;
	TextView kicksNo;
}
