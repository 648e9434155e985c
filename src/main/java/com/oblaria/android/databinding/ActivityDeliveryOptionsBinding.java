/*
 * Binds the delivery options screen's view tree to typed fields, so callers reach each view
 * without lookups. The bind factory checks the root's layout tag. The constructor then has
 * mapBindings walk the tree once, fills a nine-slot array and casts each field from its slot. No
 * values are pushed into views: invalidateAll sets the dirty flag and executeBindings only clears
 * it, so a rebind pass just resets state.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ActivityDeliveryOptionsBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to array slots for mapBindings. Slot 0 is the tagged root, so the eight IDs
     * here take slots 1 to 8 and the array size passed below must be at least 9.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView deliveryBfpoArrow;
    public final RelativeLayout deliveryBfpoLayout;
    public final MCTextView deliveryBfpoText;
    public final LinearLayout deliveryExtraOptionsLayout;
    public final ImageView deliveryInternationalArrow;
    public final RelativeLayout deliveryInternationalLayout;
    public final MCTextView deliveryInternationalText;
    public final RecyclerView deliveryOptionsRecycler;
    /**
     * Bit 0 marks a pending rebind. The constructor replaces the starting all-ones value with 1,
     * and every read or write of this field happens under the instance lock.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.delivery_options_recycler, 1);
        sViewsWithIds.put(R.id.delivery_extra_options_layout, 2);
        sViewsWithIds.put(R.id.delivery_international_layout, 3);
        sViewsWithIds.put(R.id.delivery_international_text, 4);
        sViewsWithIds.put(R.id.delivery_international_arrow, 5);
        sViewsWithIds.put(R.id.delivery_bfpo_layout, 6);
        sViewsWithIds.put(R.id.delivery_bfpo_text, 7);
        sViewsWithIds.put(R.id.delivery_bfpo_arrow, 8);
    }

    public ActivityDeliveryOptionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot indices must match sViewsWithIds. For example, R.id.delivery_bfpo_arrow is
        // registered as 8, so it comes back in bindings[8] and becomes deliveryBfpoArrow.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.deliveryBfpoArrow = (ImageView) bindings[8];
        this.deliveryBfpoLayout = (RelativeLayout) bindings[6];
        this.deliveryBfpoText = (MCTextView) bindings[7];
        this.deliveryExtraOptionsLayout = (LinearLayout) bindings[2];
        this.deliveryInternationalArrow = (ImageView) bindings[5];
        this.deliveryInternationalLayout = (RelativeLayout) bindings[3];
        this.deliveryInternationalText = (MCTextView) bindings[4];
        this.deliveryOptionsRecycler = (RecyclerView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag once it has been read, so calling bind again on this same
        // view fails the tag check.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // android.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // android.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ActivityDeliveryOptionsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The constant is compared against the tag, so a view with no tag falls through to the
        // exception instead of throwing a NullPointerException.
        if ("layout/activity_delivery_options_0".equals(view.getTag())) {
            return new ActivityDeliveryOptionsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
