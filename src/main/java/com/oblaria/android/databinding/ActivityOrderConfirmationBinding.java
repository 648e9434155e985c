/*
 * Binds the order confirmation screen, a root layout holding a button and a list, and sets the
 * button caption from settings. The root and button are picked up by binding tag and the list by
 * its ID. executeBindings writes the caption only when bit 0 of the dirty flags was set, which the
 * constructor's invalidateAll guarantees for the first pass.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ActivityOrderConfirmationBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCButton continueShoppingButton;
    public final RelativeLayout orderConfirmationLayout;
    public final RecyclerView orderConfirmationRecyclerview;
    /**
     * Bit 0 requests a rebind. invalidateAll in the constructor replaces the starting value of all
     * ones with 1.
     */
    private long mDirtyFlags = -1L;

    static {
        // The list is the only ID-mapped view, so it takes slot 2 after the root (0) and the
        // button (1), and mapBindings is given 3 slots.
        sViewsWithIds.put(R.id.order_confirmation_recyclerview, 2);
    }

    public ActivityOrderConfirmationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.continueShoppingButton = (MCButton) bindings[1];
        this.continueShoppingButton.setTag(null);
        this.orderConfirmationLayout = (RelativeLayout) bindings[0];
        // Clearing the root's layout tag means bind cannot be applied twice to the same view; the
        // list keeps its tag because it was found by ID.
        this.orderConfirmationLayout.setTag(null);
        this.orderConfirmationRecyclerview = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override // android.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // android.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Copying and then zeroing under the lock lets a concurrent invalidateAll set the bit
            // again for a later pass, instead of being wiped by this one.
            this.mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 1) != 0) {
            TextViewBindingAdapter.setText(this.continueShoppingButton, SettingsManager.getInstance().getString("ChOrderConfirmationButtonText"));
        }
    }

    public static ActivityOrderConfirmationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderConfirmationBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The inflated root is not attached to any parent, so the caller must add getRoot() to its
        // container.
        return bind(inflater.inflate(R.layout.activity_order_confirmation, null, false), bindingComponent);
    }

    public static ActivityOrderConfirmationBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_order_confirmation_0".equals(view.getTag())) {
            return new ActivityOrderConfirmationBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
