/*
 * Gives typed access to a search section header: its root FrameLayout, the title text and the
 * clear text, all located by mapBindings. inflate hands the work to DataBindingUtil, while bind
 * checks the root tag and constructs the binding directly. Both paths end in the constructor,
 * which maps the views, clears the root tag and marks the binding dirty. The layout declares no
 * variables, so binding passes never change the views and only reset the dirty flag.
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
 * Databinding implementation for item_search_section_header.xml: a section title and the clear
 * action of the history section.
 */
public class ItemSearchSectionHeaderBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root holds slot 0; the two ids follow.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_section_title, 1);
        sViewsWithIds.put(R.id.search_history_clear, 2);
    }

    private final FrameLayout rootLayout;
    public final MCTextView searchSectionTitle;
    public final MCTextView searchHistoryClear;
    private long mDirtyFlags = -1L;

    public ItemSearchSectionHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        rootLayout = (FrameLayout) bindings[0];
        // Removes the layout tag now that mapping is done, so bind rejects this root if it is
        // passed in again.
        rootLayout.setTag(null);
        searchSectionTitle = (MCTextView) bindings[1];
        searchHistoryClear = (MCTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single flag bit is enough, since any nonzero value means a pass is pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // For example, flags of 0x1 after invalidateAll give true, and flags of 0 after
            // executeBindings give false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static ItemSearchSectionHeaderBinding inflate(LayoutInflater inflater,
                                                         ViewGroup root,
                                                         boolean attachToRoot) {
        // Delegates to the four-argument form with the app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSearchSectionHeaderBinding inflate(LayoutInflater inflater,
                                                         ViewGroup root,
                                                         boolean attachToRoot,
                                                         DataBindingComponent bindingComponent) {
        return (ItemSearchSectionHeaderBinding) DataBindingUtil.inflate(inflater,
                R.layout.item_search_section_header, root, attachToRoot, bindingComponent);
    }

    public static ItemSearchSectionHeaderBinding bind(View view,
                                                      DataBindingComponent bindingComponent) {
        // The tag is read once, so the check and the error message use the same value.
        Object tag = view.getTag();
        if (!"layout/item_search_section_header_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        // Reached only when the tag matches this layout's root marker.
        return new ItemSearchSectionHeaderBinding(bindingComponent, view);
    }

}
