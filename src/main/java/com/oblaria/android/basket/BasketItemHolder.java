/*
 * Caches the views of one basket product row so that a recycled row can be refilled without
 * looking them up again.
 */
package com.oblaria.android.basket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.shop.productlist.MCImageCarousel;

class BasketItemHolder {

	MCImageCarousel mcImageCarousel;
	TextView title;
	TextView colour;
    TextView size;
    TextView rentalStart;
    TextView deliveredInDays;
    TextView preorderDate;
    TextView personalisedInfo;
	LinearLayout wasPriceLayout;
	TextView wasPrice;
    TextView savePrice;
	TextView price;
	TextView quantityText;
	View decreaseQuantity;
	View increaseQuantity;
	TextView removeTextview;
	/**
	 * Master id of the item currently bound to the row, read when the whole row is clicked.
	 */
	String productId;

}
