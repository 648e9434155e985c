/*
 * Shows the checkout items held by QCheckoutManager in a RecyclerView. The list is read from the
 * manager when the adapter is built and again on resetItems, each row's view type comes from its
 * CheckoutViewType, and creating and binding view holders are handed back to the manager.
 */
package com.oblaria.android.checkout.quickcheckout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class QCheckoutAdapter extends RecyclerView.Adapter<QCheckoutAdapter.QCheckoutViewHolder> {

    private List<CheckoutViewType> qCheckoutList;

    QCheckoutAdapter() {
        this.qCheckoutList = QCheckoutManager.getInstance().getItemsList();
    }

    @Override
    public QCheckoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return QCheckoutManager.getInstance().getViewHolderForViewType(viewType, parent.getContext());
    }

    @Override
    public void onBindViewHolder(QCheckoutViewHolder holder, int position) {
        QCheckoutManager.getInstance().bind(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list from the manager counts as empty, so no rows are shown and getItemViewType
        // is not reached.
        return qCheckoutList != null ? qCheckoutList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return qCheckoutList.get(position).getViewType();
    }

    public CheckoutViewType getItem(int position) {
        return qCheckoutList.get(position);
    }

    void resetItems() {
        // Takes the manager's current list, then notifyDataSetChanged makes every row rebind.
        this.qCheckoutList = QCheckoutManager.getInstance().getItemsList();
        notifyDataSetChanged();
    }

    public int getPaymentCardPosition() {

        if (null == qCheckoutList) {
            throw new IllegalStateException("this should never be called on an empty adapter");
        }

        int numberOfItems = qCheckoutList.size();

        // Returns the index of the first payment method row, so view types [0, 2, 4, 4] give 2, or
        // -1 when there is none.
        for (int i = 0; i < numberOfItems; i++) {
            // 4 is the payment method view type
            if(4 == qCheckoutList.get(i).getViewType()){
                return i;
            }
        }

        return -1;
    }

    static class QCheckoutViewHolder extends RecyclerView.ViewHolder {
        QCheckoutViewHolder(View itemView) {
            super(itemView);
        }
    }
}
