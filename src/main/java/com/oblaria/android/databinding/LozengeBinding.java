package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for lozenge.xml
 */
public class LozengeBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lozenge_text, 1);
    }

    private final FrameLayout rootLayout;
    public final MCTextView lozengeText;
    private long mDirtyFlags = -1L;

    public LozengeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        lozengeText = (MCTextView) bindings[1];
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

    public static LozengeBinding inflate(LayoutInflater inflater,
                             ViewGroup root,
                             boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LozengeBinding inflate(LayoutInflater inflater,
                             ViewGroup root,
                             boolean attachToRoot,
                             DataBindingComponent bindingComponent) {
        return (LozengeBinding) DataBindingUtil.inflate(inflater,
                R.layout.lozenge, root, attachToRoot, bindingComponent);
    }

    public static LozengeBinding bind(View view,
                             DataBindingComponent bindingComponent) {
        if (!"layout/lozenge_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LozengeBinding(bindingComponent, view);
    }

}
