/*
 * Binds the search-history row layout to a single text view found by id inside a frame layout
 * root. The constructor maps the view once, attaches itself to the root and schedules a rebind
 * that only clears the dirty flag. Callers either inflate through DataBindingUtil, optionally
 * attaching to a parent, or bind a view already inflated from this layout.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Databinding implementation for item_search_history.xml
 */
public class ItemSearchHistoryBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The single id takes slot 1, since slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_history_text, 1);
    }

    private final FrameLayout rootLayout;
    public final MCTextView searchHistoryText;
    /**
     * Starts with all bits set and is set to 0x1 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchHistoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots are enough: the root at 0 and search_history_text at 1.
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        rootLayout = (FrameLayout) bindings[0];
        // Removes the plain layout tag from the root now that mapping has read it.
        rootLayout.setTag(null);
        searchHistoryText = (MCTextView) bindings[1];
        // Attaches this binding to the root view so the binding can be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is set under the lock and the rebind is requested after the lock is released.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag means a requested rebind has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, the rebind only clears the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

    public static ItemSearchHistoryBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root,
                                                   boolean attachToRoot) {
        // Supplies the default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSearchHistoryBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root,
                                                   boolean attachToRoot,
                                                   DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root when attachToRoot is true and returns the
        // binding its mapper creates; the cast expects this class.
        return (ItemSearchHistoryBinding) DataBindingUtil.inflate(inflater,
                R.layout.item_search_history, root, attachToRoot, bindingComponent);
    }

    public static ItemSearchHistoryBinding bind(View view,
                                                DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Throws for any view whose plain tag is not exactly this layout marker, a null tag
        // included.
        if (!"layout/item_search_history_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ItemSearchHistoryBinding(bindingComponent, view);
    }

}
