/*
 * Binds view_mcfilter_row, whose only mapped view is its LinearLayout root, kept public as
 * mboundView0. bind checks the root's layout tag. The constructor then maps one slot, clears that
 * tag and calls invalidateAll, and executeBindings only clears the dirty flag. bind is the class's
 * only factory, so the row is inflated by other code and then passed in.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Exposes the root of view_mcfilter_row, a row of the product list's filter. The layout has no
 * variables, so a binding pass writes nothing to the views.
 */
public class ViewMcfilterRowBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no ids and no includes, mapBindings finds nothing beyond the root.
        sViewsWithIds = null;
    }
    // views
    public final LinearLayout mboundView0;

    public ViewMcfilterRowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A single slot, holding the root at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Sets the single flag; requestRebind schedules executeBindings, which resets it.
                mDirtyFlags = 0x1L;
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

    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public static ViewMcfilterRowBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root that still carries this layout's tag is accepted.
        if (!"layout/view_mcfilter_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewMcfilterRowBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
