/*
 * Contract that basket item views call back into: remove an item, change its quantity, refresh the
 * view, dismiss progress, or show a message.
 */
package com.oblaria.android.basket.interfaces;

import android.content.Context;

import com.oblaria.android.basket.model.BasketViewItem;

public interface BasketAdapterInterface {

    Context getContext();

    void removeItem(BasketViewItem removeItem);

    void changeQuantity(BasketViewItem changedItem, int newQuantity);

    boolean isFinishing();

    void dismissProgress();

    void updateView();

    boolean mobileWeb();

    void showMessage(String message);
}
