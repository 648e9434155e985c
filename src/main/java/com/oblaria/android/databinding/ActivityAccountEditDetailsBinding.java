/*
 * Binds the account-edit-details layout, whose only mapped view is its root FrameLayout, exposed
 * as fragmentContainer. bind checks the root's layout tag before constructing. The constructor
 * maps views, tags the root and calls invalidateAll. executeBindings only clears the dirty flag,
 * because nothing in this layout takes a value.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ActivityAccountEditDetailsBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final FrameLayout fragmentContainer;
    /**
     * Bit 0 is the only flag in use. The -1 start value is replaced by 1 when the constructor ends
     * with invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ActivityAccountEditDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.fragmentContainer = (FrameLayout) bindings[0];
        this.fragmentContainer.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityAccountEditDetailsBinding bind(View view, DataBindingComponent dataBindingComponent) {
        // A view with a different tag, or with a null tag, fails this equals check and throws, and
        // the message shows the tag that was found.
        if (!"layout/activity_account_edit_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new ActivityAccountEditDetailsBinding(dataBindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
