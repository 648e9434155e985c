/*
 * Binds the saved-address row layout to three views found by id: a details layout, a name text
 * view and a button text view. The constructor maps them once, attaches itself to the root and
 * schedules a rebind that only clears the dirty flag. Instances come only from bind on an already
 * inflated view.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for item_saved_address.xml
 */
public class ItemSavedAddressBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three ids fill slots 1 to 3, and the root takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.save_address_details_layout, 1);
        sViewsWithIds.put(R.id.saved_address_name, 2);
        sViewsWithIds.put(R.id.saved_address_button, 3);
    }

    public final RelativeLayout saveAddressDetailsLayout;
    public final MCTextView savedAddressButton;
    public final MCTextView savedAddressName;
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ItemSavedAddressBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // An array size of 4 covers the root plus the three id-mapped views, so
        // saved_address_button is read from bindings[3].
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        rootLayout = (RelativeLayout) bindings[0];
        // Removes the plain layout tag from the root after mapping has used it.
        rootLayout.setTag(null);
        saveAddressDetailsLayout = (RelativeLayout) bindings[1];
        savedAddressButton = (MCTextView) bindings[3];
        savedAddressName = (MCTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock orders this write against the clear in executeBindings; requestRebind runs
        // after the lock is released.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports true only while the flag set by invalidateAll has not yet been cleared.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions exist here, so the rebind only resets the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

    public static ItemSavedAddressBinding bind(View view,
                                               DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Throws unless the view's plain tag is exactly this layout marker, so a null or foreign
        // tag fails.
        if (!"layout/item_saved_address_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ItemSavedAddressBinding(bindingComponent, view);
    }

}
