/*
 * Handles clicks on a basket row's decrease, increase and remove controls, telling them apart by
 * view id and sending the change for the single item it was built with to OldBasketAdapter.
 */
package com.oblaria.android.basket;

import android.view.View;

import com.oblaria.android.R;
import com.oblaria.android.basket.model.BasketViewItem;

class EditRowButtonListener implements View.OnClickListener {

	private BasketViewItem basketItem;
	final OldBasketAdapter adapter;

	public EditRowButtonListener(OldBasketAdapter adapter, BasketViewItem basketItem) {
		this.adapter = adapter;
		this.basketItem = basketItem;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.list_basket_button_dec_quantity:
				// The new quantity comes from the item's value at click time, with no lower bound
				// applied here.
				adapter.changeQuantity(basketItem, basketItem.getQuantity() - 1);
				break;
			case R.id.list_basket_button_inc_quantity:
				adapter.changeQuantity(basketItem, basketItem.getQuantity() + 1);
				break;
			case R.id.list_basket_button_remove:
				adapter.removeItem(basketItem);
				break;
			default:
				break;
		}
	}
}
