/*
 * Binds the module_mc_image layout, whose only view is its ImageView root, so the binding holds
 * that root and no data. The binding is built from an inflated view by bind, which checks the
 * root's layout tag. The constructor then maps the root, registers itself on it and marks its flag
 * dirty so the first pass runs. Each pass only clears that flag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.oblaria.android.R;

/**
 * Databinding implementation for module_mc_image.xml
 */
public class ModuleMcImageBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    private final ImageView rootLayout;
    /**
     * All bits set means a pass is pending from creation; invalidateAll narrows this to the single
     * flag 0x1.
     */
    private long mDirtyFlags = -1L;

    public ModuleMcImageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // With no ids and no includes, only index 0, the tagged root, is filled in the one-slot
        // array.
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        rootLayout = (ImageView) bindings[0];
        // Clears the layout tag that bind checked; the binding is then found on the root through
        // the tag setRootTag stores.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static ModuleMcImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ModuleMcImageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent, the root's layout_ attributes are not turned into layout params, so
        // the caller supplies them when adding the view.
        return bind(inflater.inflate(R.layout.module_mc_image, null, false), bindingComponent);
    }

    public static ModuleMcImageBinding bind(View view,
                             DataBindingComponent bindingComponent) {
        // Calling equals on the literal makes a null tag fail the check instead of throwing a
        // NullPointerException.
        if (!"layout/module_mc_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ModuleMcImageBinding(bindingComponent, view);
    }

}
