/*
 * Caches a row's label views so recycled rows skip findViewById lookups.
 */
package com.oblaria.android.stores.adapters;

import android.widget.TextView;

public class StoresListViewHolder {

	TextView titleLabel;
	TextView distanceLabel;
	TextView section;
}
