/*
 * Binds the quick-checkout layout: the constructor finds the root and five views once through
 * mapBindings, using an id table that places each view at a fixed slot, and stores them in final
 * fields. With no included layouts and no bound values, the dirty flag only records whether a
 * rebind was requested since the last execution.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCTextView;

public class ActivityQuickCheckoutBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final RelativeLayout quickCheckoutBottomLayout;
    public final MCButton quickCheckoutPlaceOrderButton;
    public final FrameLayout quickCheckoutProgressLayout;
    public final RecyclerView quickCheckoutRecycler;
    public final MCTextView quickCheckoutTerms;
    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // No included layouts, so mapBindings needs only the id map.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 follow the entries here and slot 0 is the root, which gives the array size
        // of 6 used in the constructor.
        sViewsWithIds.put(R.id.quick_checkout_recycler, 1);
        sViewsWithIds.put(R.id.quick_checkout_bottom_layout, 2);
        sViewsWithIds.put(R.id.quick_checkout_terms, 3);
        sViewsWithIds.put(R.id.quick_checkout_place_order_button, 4);
        sViewsWithIds.put(R.id.quick_checkout_progress_layout, 5);
    }

    public ActivityQuickCheckoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the root's tag makes a second bind() on the same view throw.
        this.mboundView0.setTag(null);
        this.quickCheckoutBottomLayout = (RelativeLayout) bindings[2];
        this.quickCheckoutPlaceOrderButton = (MCButton) bindings[4];
        this.quickCheckoutProgressLayout = (FrameLayout) bindings[5];
        this.quickCheckoutRecycler = (RecyclerView) bindings[1];
        this.quickCheckoutTerms = (MCTextView) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Nothing to apply, so execution only clears the flag; hasPendingBindings then returns false
     * until the next invalidateAll.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ActivityQuickCheckoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a root without this layout's marker, including one already bound here, since the
        // constructor clears that tag.
        if (!"layout/activity_quick_checkout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new ActivityQuickCheckoutBinding(bindingComponent, view);
    }
}
