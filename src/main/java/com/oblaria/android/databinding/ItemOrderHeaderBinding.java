/*
 * Shows one order's number, placement date and status, each beside a label read from
 * SettingsManager. setOrderModel stores the order and raises dirty bit 1, and invalidateAll sets
 * bit 2. executeBindings pushes the order values when either bit is set, but reloads the labels
 * only for bit 2. Replacing the order therefore leaves the labels alone, while invalidateAll
 * refreshes everything.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.checkout.api.model.Order;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.reusableviews.OrderHeaderView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ItemOrderHeaderBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * With no id map, every slot is filled from views tagged in the layout. The constructor
     * therefore clears the tag of each of the seven views it reads.
     */
    private static final SparseIntArray sViewsWithIds = null;
    public final MCTextView orderHeaderNumber;
    public final MCTextView orderHeaderNumberLabel;
    public final MCTextView orderHeaderPlaced;
    public final MCTextView orderHeaderPlacedLabel;
    public final MCTextView orderHeaderStatus;
    public final MCTextView orderHeaderStatusLabel;
    /**
     * Bit value 1 marks a new order and bit value 2 a full refresh. The initial -1 is overwritten
     * by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;
    private Order mOrderModel;
    private final LinearLayout rootLayout;

    public ItemOrderHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.orderHeaderNumber = (MCTextView) bindings[4];
        this.orderHeaderNumber.setTag(null);
        this.orderHeaderNumberLabel = (MCTextView) bindings[3];
        this.orderHeaderNumberLabel.setTag(null);
        this.orderHeaderPlaced = (MCTextView) bindings[6];
        this.orderHeaderPlaced.setTag(null);
        this.orderHeaderPlacedLabel = (MCTextView) bindings[5];
        this.orderHeaderPlacedLabel.setTag(null);
        this.orderHeaderStatus = (MCTextView) bindings[2];
        this.orderHeaderStatus.setTag(null);
        this.orderHeaderStatusLabel = (MCTextView) bindings[1];
        this.orderHeaderStatusLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops a pending bit 1, but the order fields still
            // refresh, because executeBindings tests against mask 3, which includes 2.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setOrderModel(Order OrderModel) {
        // The order is stored before the flag is raised, so the rebind that the flag schedules
        // reads this order.
        this.mOrderModel = OrderModel;
        synchronized (this) {
            // OR keeps a pending full refresh: flags 2 become 3, and the next run updates both the
            // order fields and the labels.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String mOrderModelGetStatus = null;
        String orderDate = null;
        String orderNumber = null;
        // Read once into a local, so all three getters use the same order.
        Order OrderModel = this.mOrderModel;
        // The getters run only when bit 1 or 2 is set and an order exists. For example, flags 1
        // with an order reads all three values, while flags 2 with no order leaves them null and
        // the views below receive null text.
        if (!((dirtyFlags & 3) == 0 || OrderModel == null)) {
            mOrderModelGetStatus = OrderModel.getStatus();
            orderNumber = OrderModel.getOrderNo();
            orderDate = OrderModel.getCreationDate();
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.orderHeaderNumber, orderNumber);
            OrderHeaderView.setDateText(this.orderHeaderPlaced, orderDate);
            TextViewBindingAdapter.setText(this.orderHeaderStatus, mOrderModelGetStatus);
        }
        // Label settings are read only on a full refresh, so a changed setting appears after the
        // next invalidateAll, not after setOrderModel.
        if ((dirtyFlags & 2) != 0) {
            TextViewBindingAdapter.setText(this.orderHeaderNumberLabel, SettingsManager.getInstance().getString("OrderHistoryNumberLabel"));
            TextViewBindingAdapter.setText(this.orderHeaderPlacedLabel, SettingsManager.getInstance().getString("OrderHistoryPlacedLabel"));
            TextViewBindingAdapter.setText(this.orderHeaderStatusLabel, SettingsManager.getInstance().getString("OrderHistoryStatusLabel"));
        }
    }

    public static ItemOrderHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemOrderHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemOrderHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.item_order_header, root, attachToRoot, bindingComponent);
    }

    public static ItemOrderHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_order_header_0".equals(view.getTag())) {
            return new ItemOrderHeaderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
