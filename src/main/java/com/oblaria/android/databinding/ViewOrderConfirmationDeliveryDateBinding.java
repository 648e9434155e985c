/*
 * Binds the delivery-date confirmation layout to typed view fields and fills the button label from
 * a settings string. Construction maps the inflated view tree into a four-slot array, assigns the
 * fields, then marks the binding dirty so that the data binding framework later calls
 * executeBindings. That method reads and clears the dirty flag under a lock before it sets the
 * text. The static inflate methods create a new tree from the layout resource, while bind wraps an
 * existing tree only after it checks the root tag.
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
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCTextView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ViewOrderConfirmationDeliveryDateBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views found by resource id to fixed slots 2 and 3. Slot 0 is the root and slot
     * 1 is the button, which mapBindings finds through its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCTextView orderConfirmationDate;
    public final MCButton orderConfirmationDateButton;
    public final MCTextView orderConfirmationDateMessage;
    /**
     * Starts with all bits set. The constructor's invalidateAll then narrows it to bit 1, the only
     * bit executeBindings tests.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.order_confirmation_date_message, 2);
        sViewsWithIds.put(R.id.order_confirmation_date, 3);
    }

    public ViewOrderConfirmationDeliveryDateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

        this.mboundView0 = (RelativeLayout) bindings[0];
        // Once mapBindings has located the root and the button by their binding tags, clearing
        // those tags leaves each view's tag free for other uses.
        this.mboundView0.setTag(null);


        this.orderConfirmationDate = (MCTextView) bindings[3];
        this.orderConfirmationDateButton = (MCButton) bindings[1];
        this.orderConfirmationDateButton.setTag(null);


        this.orderConfirmationDateMessage = (MCTextView) bindings[2];
        setRootTag(root);
        // Every final field is assigned before this call, so the scheduled rebind finds all views
        // in place.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and zeroed inside the lock. An invalidateAll that races this pass
            // is either consumed here or sets the flag again and schedules another pass, so it is
            // not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        if ((dirtyFlags & 1L) != 0L) {
            TextViewBindingAdapter.setText(this.orderConfirmationDateButton, SettingsManager.getInstance().getString("ChOrderConfirmationCFSDeliveryAddToCalendar"));
        }

    }

    public static ViewOrderConfirmationDeliveryDateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewOrderConfirmationDeliveryDateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.view_order_confirmation_delivery_date, root, attachToRoot, bindingComponent);
    }

    public static ViewOrderConfirmationDeliveryDateBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check keeps the constructor's casts from running over a tree inflated from
        // another layout. A null tag also fails, and the message shows the tag that was found.
        if (!"layout/view_order_confirmation_delivery_date_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewOrderConfirmationDeliveryDateBinding(bindingComponent, view);
    }

}
