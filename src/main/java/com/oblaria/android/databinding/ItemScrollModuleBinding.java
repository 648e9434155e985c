/*
 * Binds the scroll-module item layout to an image and two price text views found by id. The
 * constructor maps them once, attaches itself to the root and schedules a rebind that only clears
 * the dirty flag. Unlike layouts built through DataBindingUtil, inflate here creates the view with
 * no parent and hands it straight to bind, so the layout-tag check always runs on fresh inflation.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for item_scroll_module.xml
 */
public class ItemScrollModuleBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three ids fill slots 1 to 3, and the root takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_image, 1);
        sViewsWithIds.put(R.id.scroll_was_price, 2);
        sViewsWithIds.put(R.id.scroll_price, 3);
    }

    public final ImageView scrollImage;
    public final MCTextView scrollPrice;
    public final MCTextView scrollWasPrice;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ItemScrollModuleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots in all: scroll_was_price maps to 2 and scroll_price to 3, matching the reads
        // below.
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        // Clears the plain layout tag from the root after mapping.
        rootLayout.setTag(null);
        scrollImage = (ImageView) bindings[1];
        scrollPrice = (MCTextView) bindings[3];
        scrollWasPrice = (MCTextView) bindings[2];
        setRootTag(root);

        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Guarded by the binding's lock; the rebind request follows outside the lock.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings resets the flag that invalidateAll set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables are declared, so the rebind only clears the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

    /**
     * Uses the app-wide default component, which is null unless one was set.
     */
    public static ItemScrollModuleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    public static ItemScrollModuleBinding inflate(LayoutInflater inflater,
                                                         DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attachment, so layout params that depend on a parent
        // are not applied; the new view goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.item_scroll_module, null, false), bindingComponent);
    }

    public static ItemScrollModuleBinding bind(View view,
                                                       DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Only views tagged with this layout's marker pass; any other tag, or null, throws with
        // that tag in the message.
        if (!"layout/item_scroll_module_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ItemScrollModuleBinding(bindingComponent, view);
    }

}
