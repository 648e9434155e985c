/*
 * Binds select_address_fragment: a LinearLayout root with the address RecyclerView and a
 * ProgressBar. The class's only factory is bind, so the view is inflated by other code and must
 * still carry its layout tag when passed in. The constructor fills the two public fields from a
 * three-slot array and calls invalidateAll; executeBindings then only clears the flag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.oblaria.android.R;

/**
 * Saved address list with the progress shown while more results load. Every view is found by its id.
 */
public class SelectAddressFragmentBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RecyclerView selectAddressRecycler;
    public final ProgressBar loadMoreResultsProgress;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.select_address_recycler, 1);
        sViewsWithIds.put(R.id.load_more_results_progress, 2);
    }

    public SelectAddressFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 1 the recycler and 2 the progress bar, matching the values put in
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectAddressRecycler = (RecyclerView) bindings[1];
        this.loadMoreResultsProgress = (ProgressBar) bindings[2];
        setRootTag(root);
        // Marks flag 0x1 dirty and requests the first pass, which sets no views.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static SelectAddressFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must equal the layout's name with the suffix _0; any other tag, including null,
        // throws a RuntimeException.
        if (!"layout/select_address_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SelectAddressFragmentBinding(bindingComponent, view);
    }
}
