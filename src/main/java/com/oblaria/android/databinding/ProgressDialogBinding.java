/*
 * Gives typed access to the progress_dialog layout: a FrameLayout root exposed as
 * baseProgressLayout, a ProgressBar and a logo ImageView, the last two found by id. The layout has
 * no variables, so the dirty flag only marks the pending first pass, which executeBindings clears
 * without touching any view. Instances come from the inflate overloads, which route through
 * DataBindingUtil with the default or a given component. They can also come from bind, which
 * rejects a view whose tag names another layout.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressDialogBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The bar and logo take indexes 1 and 2 by id; the root is always index 0.
        sViewsWithIds.put(com.oblaria.android.R.id.base_progress, 1);
        sViewsWithIds.put(com.oblaria.android.R.id.base_progress_logo, 2);
    }
    // views
    public final ProgressBar baseProgress;
    public final FrameLayout baseProgressLayout;
    public final ImageView baseProgressLogo;

    public ProgressDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.baseProgress = (ProgressBar) bindings[1];
        this.baseProgressLayout = (FrameLayout) bindings[0];
        // Only the root is matched by a tag, so only its tag needs clearing.
        this.baseProgressLayout.setTag(null);
        this.baseProgressLogo = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // With no variables, 0x1 is the only flag and just requests the initial pass.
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
    /**
     * Uses DataBindingUtil's default component; the second overload lets the caller supply one.
     */
    public static ProgressDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ProgressDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ProgressDialogBinding>inflate(inflater, com.oblaria.android.R.layout.progress_dialog, root, attachToRoot, bindingComponent);
    }
    public static ProgressDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is missing or names another layout fails here with a RuntimeException.
        if (!"layout/progress_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProgressDialogBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
