/*
 * Wraps the home button layout and exposes its top RelativeLayout and bottom LinearLayout. Callers
 * can inflate item_home_button_layout through DataBindingUtil, which returns this type, or call
 * bind on a root view that already carries the layout tag. Nothing is bound from data: dirtyFlags
 * only records whether a requested rebind has yet to run, and executeBindings just clears it.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;

public class ItemHomeButtonLayoutBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout homeButtonsBottom;
    public final RelativeLayout homeButtonsTop;
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.home_buttons_top, 1);
        sViewsWithIds.put(R.id.home_buttons_bottom, 2);
    }

    public ItemHomeButtonLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, which carries the layout tag that bind checks; that tag is cleared
        // just below. Slots 1 and 2 follow the id map.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.homeButtonsBottom = (LinearLayout) bindings[2];
        this.homeButtonsTop = (RelativeLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with 1 and requests a rebind, so hasPendingBindings returns
        // true until the first executeBindings.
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

    public static ItemHomeButtonLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back to the library's default binding component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeButtonLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemHomeButtonLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.item_home_button_layout, root, attachToRoot, bindingComponent);
    }

    public static ItemHomeButtonLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with no tag also fails this check, because the literal's equals returns false for
        // null, and the exception message then shows null.
        if ("layout/item_home_button_layout_0".equals(view.getTag())) {
            return new ItemHomeButtonLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
