/*
 * Caches the title and subtitle views of one basket section title row.
 */
package com.oblaria.android.basket;

import android.widget.TextView;

class BasketTitleItemHolder {

	TextView titleTextView;
	TextView subTitleTextView;

}
