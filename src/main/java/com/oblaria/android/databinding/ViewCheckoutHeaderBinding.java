/*
 * Builds the binding for view_checkout_header from its inflated root. bind checks the root's
 * layout tag, and mapBindings places the root and the two text views in a three-slot array by the
 * ids in the static map. The constructor then keeps those views in its fields. The dirty flag is
 * declared at the end of the class, but instance initializers run right after super returns. So
 * the flag holds all ones before invalidateAll sets it to 1.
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
 * Exposes the title and subtitle text views of view_checkout_header. The layout has no variables,
 * so a binding pass writes nothing to the views.
 */
public class ViewCheckoutHeaderBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, mapBindings looks only at views in this layout's own tree.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The title goes to slot 1 and the subtitle to slot 2; the constructor reads them back
        // from those indexes.
        sViewsWithIds.put(com.oblaria.android.R.id.checkout_header_title_text, 1);
        sViewsWithIds.put(com.oblaria.android.R.id.checkout_header_subtitle_text, 2);
    }
    // views
    public final MCTextView checkoutHeaderSubtitleText;
    public final MCTextView checkoutHeaderTitleText;
    private final LinearLayout rootLayout;

    public ViewCheckoutHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The fields are assigned out of slot order; only the index read for each field matters.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.checkoutHeaderSubtitleText = (MCTextView) bindings[2];
        this.checkoutHeaderTitleText = (MCTextView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared once bind has recognised it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Only bit 0 is used; executeBindings resets it to 0, which makes
                // hasPendingBindings return false.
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
    public static ViewCheckoutHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewCheckoutHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Same inflation as the three-argument form, but with a binding component chosen by the
        // caller.
        return DataBindingUtil.<ViewCheckoutHeaderBinding>inflate(inflater, com.oblaria.android.R.layout.view_checkout_header, root, attachToRoot, bindingComponent);
    }
    public static ViewCheckoutHeaderBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without this exact tag, such as one already bound, raises a RuntimeException.
        if (!"layout/view_checkout_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewCheckoutHeaderBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
