/*
 * Binds the size selector layout, keeping its root RelativeLayout privately and exposing the one
 * text view mapped by id. Views are located in a two-slot mapBindings pass. A binding is created
 * either through DataBindingUtil.inflate or through bind on a root already tagged as this layout.
 * With no variables declared, invalidateAll, hasPendingBindings and executeBindings only set, read
 * and clear a single dirty bit.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for item_size_selector.xml
 */
public class ItemSizeSelectorBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only one id is mapped, so the constructor needs just two slots: the root and this text.
        sViewsWithIds.put(R.id.size_selected_text, 1);
    }

    private final RelativeLayout rootLayout;
    public final MCTextView sizeSelectedText;
    private long mDirtyFlags = -1L;

    public ItemSizeSelectorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag once mapping is done, so a repeated bind on this view
        // throws.
        rootLayout.setTag(null);
        sizeSelectedText = (MCTextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the starting all-ones value with one bit, then schedules the pass that
            // clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings has zeroed the flag.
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

    public static ItemSizeSelectorBinding inflate(LayoutInflater inflater,
                             ViewGroup root,
                             boolean attachToRoot) {
        // Delegates to the four-argument form with the app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSizeSelectorBinding inflate(LayoutInflater inflater,
                             ViewGroup root,
                             boolean attachToRoot,
                             DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil building this class for the item_size_selector layout
        // id.
        return (ItemSizeSelectorBinding) DataBindingUtil.inflate(inflater,
                R.layout.item_size_selector, root, attachToRoot, bindingComponent);
    }

    public static ItemSizeSelectorBinding bind(View view,
                             DataBindingComponent bindingComponent) {
        if (!"layout/item_size_selector_0".equals(view.getTag())) {
            // Throws when the view was not inflated from this layout, or when its tag was already
            // cleared by an earlier binding.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSizeSelectorBinding(bindingComponent, view);
    }

}
