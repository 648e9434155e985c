/*
 * Binds the account-options layout: the root FrameLayout and a RecyclerView the caller fills. Flow
 * matches the other bindings here: bind validates the tag, the constructor maps views and calls
 * invalidateAll, and the scheduled executeBindings has no values to set, so it only clears the
 * dirty flag that hasPendingBindings reports.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import com.oblaria.android.R;

public class ActivityAccountOptionsBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final RecyclerView optionsRecyclerView;
    private final FrameLayout mboundView0;
    private long mDirtyFlags = -1;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.options_recycler_view, 1);
    }

    public ActivityAccountOptionsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 is always the root, 1 is the RecyclerView from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, ActivityAccountOptionsBinding.sIncludes, ActivityAccountOptionsBinding.sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        (this.mboundView0).setTag(null);
        this.optionsRecyclerView = (RecyclerView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityAccountOptionsBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if (!"layout/activity_account_options_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAccountOptionsBinding(dataBindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings stays true from here until executeBindings resets the flag to 0.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
