/*
 * Wraps an inflated grid "add" item layout and holds typed references to its ImageView and
 * MCTextView. bind checks the root's layout tag and then builds the wrapper. The constructor fills
 * the fields from the inherited view lookup and marks the binding dirty. No data values are bound
 * to these views, so dirtyFlags only records whether a requested rebind has yet to run.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ItemGridNewBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array the constructor reads back, so
     * grid_add_button lands in slot 1 and grid_add_text in slot 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView gridAddButton;
    public final MCTextView gridAddText;
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.grid_add_button, 1);
        sViewsWithIds.put(R.id.grid_add_text, 2);
    }

    public ItemGridNewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 for the root and 1 and 2 for the ids mapped above.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.gridAddButton = (ImageView) bindings[1];
        this.gridAddText = (MCTextView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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

    public static ItemGridNewBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_grid_new_0".equals(view.getTag())) {
            return new ItemGridNewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
