/*
 * Holds typed references to the six delivery views of the item_qcheckout_border_button layout so
 * callers can set them directly. No data is bound. bind validates the root's layout tag and builds
 * the wrapper. The constructor fills the fields from the bindings array, clears the root tag and
 * marks the binding as pending.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ItemQcheckoutBorderButtonBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1–6 in the order icon, title, message, icons layout, why and chevron, and
     * the constructor reads the fields back from those same slots. Adding a view therefore needs a
     * new entry here, a larger slot count passed to mapBindings and a matching field.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView deliveryChevron;
    public final ImageView deliveryIcon;
    public final LinearLayout deliveryIconsLayout;
    public final MCTextView deliveryMessage;
    public final MCTextView deliveryTitle;
    public final ImageView deliveryWhy;
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.delivery_icon, 1);
        sViewsWithIds.put(R.id.delivery_title, 2);
        sViewsWithIds.put(R.id.delivery_message, 3);
        sViewsWithIds.put(R.id.delivery_icons_layout, 4);
        sViewsWithIds.put(R.id.delivery_why, 5);
        sViewsWithIds.put(R.id.delivery_chevron, 6);
    }

    public ItemQcheckoutBorderButtonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.deliveryChevron = (ImageView) bindings[6];
        this.deliveryIcon = (ImageView) bindings[1];
        this.deliveryIconsLayout = (LinearLayout) bindings[4];
        this.deliveryMessage = (MCTextView) bindings[3];
        this.deliveryTitle = (MCTextView) bindings[2];
        this.deliveryWhy = (ImageView) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared, because the six child views are reached through the id
        // map.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 with 1, so hasPendingBindings stays true until
            // executeBindings zeroes the flags.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public static ItemQcheckoutBorderButtonBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_qcheckout_border_button_0".equals(view.getTag())) {
            return new ItemQcheckoutBorderButtonBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
