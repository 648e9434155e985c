package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaria.android.R;

/**
 * Binding for the lozenge layout, whose root is the lozenge text itself. The layout declares no
 * variables, so binding never changes the view.
 */
public class LozengeBinding extends SimpleViewDataBinding {

    public final TextView lozengeText;
    private long mDirtyFlags = -1;

    public LozengeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Only the root, which has the id lozenge_text, so one slot and no id map.
        Object[] bindings = mapBindings(bindingComponent, root, 1, null, null);
        this.lozengeText = (TextView) bindings[0];
        this.lozengeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static LozengeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<LozengeBinding>inflate(inflater, R.layout.lozenge, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only the root of the lozenge layout is accepted. Any other tag, or none, throws.
     */
    public static LozengeBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/lozenge_0".equals(view.getTag())) {
            return new LozengeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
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
