/*
 * Binds the checkout screen: a content FrameLayout, an order summary sheet, and an included
 * item_checkout_top layout held as its own ItemCheckoutTopBinding. The parent forwards all three
 * binding operations to that child. invalidateAll invalidates the child, hasPendingBindings also
 * asks the child, and executeBindings runs the child's pending bindings after clearing its own
 * flags. No view of the parent itself takes a value.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ActivityCheckoutBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout checkoutContentLayout;
    public final ImageView checkoutOrderArrow;
    public final MCTextView checkoutOrderTotal;
    public final RelativeLayout checkoutSheetOrderLayout;
    public final ItemCheckoutTopBinding checkoutTopLayout;
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        (sIncludes = new IncludedLayouts(6)).setIncludes(0, new String[]{"item_checkout_top"}, new int[]{1}, new int[]{R.layout.item_checkout_top});
        sViewsWithIds = new SparseIntArray();
        ActivityCheckoutBinding.sViewsWithIds.put(R.id.checkout_content_layout, 2);
        ActivityCheckoutBinding.sViewsWithIds.put(R.id.checkout_sheet_order_layout, 3);
        ActivityCheckoutBinding.sViewsWithIds.put(R.id.checkout_order_total, 4);
        ActivityCheckoutBinding.sViewsWithIds.put(R.id.checkout_order_arrow, 5);
    }

    public ActivityCheckoutBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 6, ActivityCheckoutBinding.sIncludes, ActivityCheckoutBinding.sViewsWithIds);
        this.checkoutContentLayout = (FrameLayout) bindings[2];
        this.checkoutOrderArrow = (ImageView) bindings[5];
        this.checkoutOrderTotal = (MCTextView) bindings[4];
        this.checkoutSheetOrderLayout = (RelativeLayout) bindings[3];
        // Slot 1 holds the included layout's binding object, not a View, because sIncludes lists
        // it.
        this.checkoutTopLayout = (ItemCheckoutTopBinding) bindings[1];
        // This links the child to this binding, so the child's rebind requests go through this one
        // rather than being scheduled on their own.
        this.setContainedBinding(this.checkoutTopLayout);
        this.mboundView0 = (RelativeLayout) bindings[0];
        (this.mboundView0).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityCheckoutBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if (!"layout/activity_checkout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCheckoutBinding(dataBindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is this class's only flag, and invalidating the child as well means the next
            // pass rebinds everything in both.
            this.mDirtyFlags = 2L;
        }
        this.checkoutTopLayout.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the child counts too, so this stays true until both are flushed.
        if (this.checkoutTopLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // The child's bindings run in the same pass, after this binding's flags are cleared.
        this.executeBindingsOn(this.checkoutTopLayout);
    }
}
