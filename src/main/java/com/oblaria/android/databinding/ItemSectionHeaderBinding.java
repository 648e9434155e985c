/*
 * Gives callers the header's root LinearLayout and its two text views, located by mapBindings in
 * one pass over the inflated tree. The constructor maps the views, clears the root tag and calls
 * invalidateAll, which schedules a rebind. executeBindings then only zeroes the dirty flag.
 * inflate goes through DataBindingUtil, while bind insists on the layout's root tag and throws
 * otherwise.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.customviews.MCTextView;

/**
 * Exposes the header of item_section_header (its root) and its two text views. The layout has no
 * variables, so a binding pass writes nothing to the views.
 */
public class ItemSectionHeaderBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 hold the two texts. The root fills slot 0, so the constructor asks for 3
        // slots.
        sViewsWithIds.put(com.oblaria.android.R.id.section_header_text1, 1);
        sViewsWithIds.put(com.oblaria.android.R.id.section_header_text2, 2);
    }
    // views
    public final LinearLayout sectionHeader;
    public final MCTextView sectionHeaderText1;
    public final MCTextView sectionHeaderText2;

    public ItemSectionHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.sectionHeader = (LinearLayout) bindings[0];
        // The root itself is the public sectionHeader field. Its layout tag is cleared once the
        // views are mapped.
        this.sectionHeader.setTag(null);
        this.sectionHeaderText1 = (MCTextView) bindings[1];
        this.sectionHeaderText2 = (MCTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Overwrites the all-ones starting value with the single bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero from construction until the first executeBindings, and again after each
            // invalidateAll.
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
    public static ItemSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The explicit type argument makes DataBindingUtil's generic result this class without a
        // cast.
        return DataBindingUtil.<ItemSectionHeaderBinding>inflate(inflater, com.oblaria.android.R.layout.item_section_header, root, attachToRoot, bindingComponent);
    }
    public static ItemSectionHeaderBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws, so only the root of item_section_header can be bound.
        if (!"layout/item_section_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSectionHeaderBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
