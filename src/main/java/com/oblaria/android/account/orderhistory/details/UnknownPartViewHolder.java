/*
 * Minimal view holder wrapping a blank View for order parts of no recognized class; toString
 * defers to the superclass.
 */
package com.oblaria.android.account.orderhistory.details;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class UnknownPartViewHolder extends RecyclerView.ViewHolder {

    UnknownPartViewHolder(View view) {
        super(view);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
