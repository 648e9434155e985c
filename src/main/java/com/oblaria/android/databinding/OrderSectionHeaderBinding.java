/*
 * Binds the order_section_header layout, a FrameLayout holding one MCTextView whose text is the
 * headerString variable. setHeaderString stores the string and sets flag 0x1, invalidateAll sets
 * 0x2, and each requests a rebind. executeBindings copies the string and writes it to the text
 * view when either flag is set. Both views are located by binding tags, so no id table is needed.
 * Instances come from the inflate overloads or from bind after its layout-tag check.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblaria.android.customviews.MCTextView;

public class OrderSectionHeaderBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null means no view is looked up by id; every mapped view here carries a binding tag.
        sViewsWithIds = null;
    }
    // views
    private final FrameLayout rootLayout;
    private final MCTextView headerText;
    // variables
    private String mHeaderString;

    public OrderSectionHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: index 0 for the root, index 1 for the header text.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerText = (MCTextView) bindings[1];
        // Both views were matched by binding tags, so both tags are cleared once mapping is done.
        this.headerText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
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

    /**
     * No null check is made; the value reaches TextViewBindingAdapter.setText unchanged.
     */
    public void setHeaderString(String HeaderString) {
        this.mHeaderString = HeaderString;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told that property id 2 changed before the rebind is requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The string is read after the flags are cleared, so a setter call from here on sets 0x1
        // again and schedules another pass.
        java.lang.String headerString = mHeaderString;
        // Example: the first pass after construction sees 0x2 and writes whatever mHeaderString
        // holds, which is null if no setter has run yet.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.headerText, headerString);
        }
    }
    public static OrderSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static OrderSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<OrderSectionHeaderBinding>inflate(inflater, com.oblaria.android.R.layout.order_section_header, root, attachToRoot, bindingComponent);
    }
    public static OrderSectionHeaderBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/order_section_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OrderSectionHeaderBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerString
        flag 1 (0x2L): null
    flag mapping end*/
}
