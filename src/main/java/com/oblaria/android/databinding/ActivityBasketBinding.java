/*
 * Binds the basket screen: a list, an empty-basket message area, a proceed button row and a
 * progress overlay, all exposed for the caller to drive. No view takes a value from the binding.
 * After bind has validated the root's tag, the constructor maps every view by ID and calls
 * invalidateAll. executeBindings then only clears the dirty flag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ActivityBasketBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout basketButtonLayout;
    public final MCTextView basketEmptyMessage;
    public final LinearLayout basketProceed;
    public final MCTextView basketProceedText;
    public final RecyclerView basketRecycler;
    public final LinearLayout emptyBasketLayout;
    public final FrameLayout progressLayout;
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        // All seven non-root views are found by ID into slots 1 to 7, matching the casts in the
        // constructor. None is found by a binding tag, so only the root's tag is cleared.
        sViewsWithIds = new SparseIntArray();
        ActivityBasketBinding.sViewsWithIds.put(R.id.basket_recycler, 1);
        ActivityBasketBinding.sViewsWithIds.put(R.id.empty_basket_layout, 2);
        ActivityBasketBinding.sViewsWithIds.put(R.id.basket_empty_message, 3);
        ActivityBasketBinding.sViewsWithIds.put(R.id.basket_button_layout, 4);
        ActivityBasketBinding.sViewsWithIds.put(R.id.basket_proceed, 5);
        ActivityBasketBinding.sViewsWithIds.put(R.id.basket_proceed_text, 6);
        ActivityBasketBinding.sViewsWithIds.put(R.id.progress_layout, 7);
    }

    public ActivityBasketBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // This value is replaced by 1 when invalidateAll runs at the end of the constructor.
        this.mDirtyFlags = -1L;
        // Eight slots: 0 for the root RelativeLayout, then 1 to 7 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, ActivityBasketBinding.sIncludes, ActivityBasketBinding.sViewsWithIds);
        this.basketButtonLayout = (RelativeLayout) bindings[4];
        this.basketEmptyMessage = (MCTextView) bindings[3];
        this.basketProceed = (LinearLayout) bindings[5];
        this.basketProceedText = (MCTextView) bindings[6];
        this.basketRecycler = (RecyclerView) bindings[1];
        this.emptyBasketLayout = (LinearLayout) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        (this.mboundView0).setTag(null);
        this.progressLayout = (FrameLayout) bindings[7];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityBasketBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if (!"layout/activity_basket_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Only a root inflated from activity_basket carries the expected tag. Any other view,
        // including one with a null tag, throws.
        return new ActivityBasketBinding(dataBindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        // No view here depends on data, so a rebind only resets the flag that hasPendingBindings
        // reads.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
