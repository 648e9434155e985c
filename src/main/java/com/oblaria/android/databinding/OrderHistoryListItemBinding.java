/*
 * Binds one order history row: a LinearLayout root with a total label, a formatted order total and
 * a view-more text, plus an OrderHeaderView found by its header id. setOrderModel stores an Order
 * and sets dirty flag 0x1, invalidateAll sets 0x2, and both request a rebind. executeBindings
 * takes and clears the flags under the lock. It rewrites the total whenever either flag is set,
 * and it rewrites the two settings-driven labels only after a full invalidation. The static bind
 * checks the root tag before building the binding.
 */
package com.oblaria.android.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.reusableviews.OrderHeaderView;
import com.oblaria.android.utils.Currency;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class OrderHistoryListItemBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oblaria.android.R.id.header, 4);
    }
    // views
    public final OrderHeaderView header;
    private final LinearLayout rootLayout;
    public final MCTextView orderTotalLabel;
    public final MCTextView orderTotalValue;
    public final MCTextView viewMore;
    // variables
    private Order mOrderModel;

    public OrderHistoryListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Indexes 1 to 3 come from binding tags in the layout and index 4 from the header id, so
        // the array needs five slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.header = (OrderHeaderView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.orderTotalLabel = (MCTextView) bindings[1];
        this.orderTotalLabel.setTag(null);
        this.orderTotalValue = (MCTextView) bindings[2];
        this.orderTotalValue.setTag(null);
        this.viewMore = (MCTextView) bindings[3];
        this.viewMore.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x2 stands for a full rebind; because 0x2 lies inside the 0x3 mask, a full
                // invalidation also refreshes the total.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null is accepted here; executeBindings then formats a total of 0.0.
     */
    public void setOrderModel(Order OrderModel) {
        this.mOrderModel = OrderModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told that property id 4 changed before the rebind is requested.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means a setter call that lands during binding
            // sets a fresh flag and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Order orderModel = mOrderModel;
        java.lang.String orderModelOrderTotalJavaLangObjectNullOrderModelOrderTotal = null;
        // Example: after the first bind, setOrderModel leaves dirtyFlags at 0x1; 0x1 & 0x3 is
        // nonzero, so the total is reformatted, while 0x1 & 0x2 is zero, so the labels are not
        // fetched again.
        if ((dirtyFlags & 0x3L) != 0) {
            double orderModelOrderTotal = 0.0;
            if (orderModel != null) {
                orderModelOrderTotal = orderModel.getOrderTotal();
            }
            orderModelOrderTotalJavaLangObjectNullOrderModelOrderTotal = Currency.getDoubleAsBritishCurrencyString((orderModel != null ? orderModelOrderTotal : 0.0));
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The label texts are read from SettingsManager by key, and only when flag 0x2 is set,
            // so a new model does not trigger these lookups.
            TextViewBindingAdapter.setText(this.orderTotalLabel, SettingsManager.getInstance().getString("OrderHistoryTotalLabel"));
            TextViewBindingAdapter.setText(this.viewMore, SettingsManager.getInstance().getString("OrderHistoryViewDetails"));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.orderTotalValue, orderModelOrderTotalJavaLangObjectNullOrderModelOrderTotal);
        }
    }
    public static OrderHistoryListItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/order_history_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OrderHistoryListItemBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): orderModel
        flag 1 (0x2L): null
    flag mapping end*/
}
