/*
 * Holds the root LinearLayout of a collect-from-store row and its three text views, found in one
 * mapBindings pass through the id-to-slot map. bind accepts only a view whose tag marks it as this
 * row layout, and the one-argument form passes the default component. Nothing is bound from data,
 * so each binding pass only clears the dirty flag that invalidateAll sets.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Collect-from-store row: name, distance and first available date. Every view is found by its id.
 */
public class ItemCfsStoreBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCTextView cfsStoreName;
    public final MCTextView cfsStoreDistance;
    public final MCTextView cfsStoreDate;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.cfs_store_name, 1);
        sViewsWithIds.put(R.id.cfs_store_distance, 2);
        // The three ids take slots 1 to 3 after the root's slot 0, which is why the constructor
        // asks for 4 slots.
        sViewsWithIds.put(R.id.cfs_store_date, 3);
    }

    public ItemCfsStoreBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the root's tag after mapping means a later bind on the same view fails the tag
        // check.
        this.rootLayout.setTag(null);
        this.cfsStoreName = (MCTextView) bindings[1];
        this.cfsStoreDistance = (MCTextView) bindings[2];
        this.cfsStoreDate = (MCTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with 1 rather than OR-ing them in, since this binding
            // tracks a single flag.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and true again after each
            // later invalidateAll.
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ItemCfsStoreBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemCfsStoreBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for any other tag, including null, so only the root of this row layout can be
        // bound.
        if (!"layout/item_cfs_store_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCfsStoreBinding(bindingComponent, view);
    }
}
