/*
 * Holds typed references to the views of the order_header_view_wrapper layout: a RelativeLayout
 * root and an OrderHeaderView found by its header id. The constructor maps the inflated tree into
 * an index array, stores the views, marks the binding dirty and requests a rebind. The layout has
 * no variables, so executeBindings only clears the dirty flag. Instances come from the static
 * inflate overloads, which go through DataBindingUtil, or from bind, which first checks the root
 * view's layout tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblaria.android.reusableviews.OrderHeaderView;

public class OrderHeaderViewWrapperBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The view whose id is header goes to index 1 of the mapped array; index 0 is always the
        // root.
        sViewsWithIds.put(com.oblaria.android.R.id.header, 1);
    }
    // views
    public final OrderHeaderView header;
    private final RelativeLayout rootLayout;

    public OrderHeaderViewWrapperBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 2 has to cover every index read below (0 and 1).
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.header = (OrderHeaderView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root is matched by a binding tag, so only its tag is cleared; header is found
        // by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // This layout has a single flag, so assigning 0x1 rather than OR-ing it loses
                // nothing.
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
    public static OrderHeaderViewWrapperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static OrderHeaderViewWrapperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<OrderHeaderViewWrapperBinding>inflate(inflater, com.oblaria.android.R.layout.order_header_view_wrapper, root, attachToRoot, bindingComponent);
    }
    public static OrderHeaderViewWrapperBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from any other layout, or one with no tag, fails here with a RuntimeException
        // whose message includes the tag found.
        if (!"layout/order_header_view_wrapper_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OrderHeaderViewWrapperBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
