/*
 * Holds the views of the filter fragment layout: a list, an apply button inside its own frame, and
 * a progress layout. The constructor resolves the views by id through the static slot table. No
 * variables or expressions are bound, so a pass only clears the dirty bits raised by
 * invalidateAll. bind checks the layout tag before constructing the binding.
 */
package com.oblaria.android.databinding;

import android.view.View;

import com.oblaria.android.R;

public class FragmentMcfilterBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Four ids fill slots 1 to 4 and slot 0 is the root, so the constructor asks for 5 slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.filter_fragment_listview, 1);
        sViewsWithIds.put(R.id.mcFiltersApplyLayout, 2);
        sViewsWithIds.put(R.id.filter_fragment_apply_button, 3);
        sViewsWithIds.put(R.id.filterProgressLayout, 4);
    }
    // views
    public final com.oblaria.android.customviews.MCButton filterFragmentApplyButton;
    public final android.widget.ListView filterFragmentListview;
    public final android.widget.RelativeLayout filterProgressLayout;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.FrameLayout mcFiltersApplyLayout;

    public FragmentMcfilterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.filterFragmentApplyButton = (com.oblaria.android.customviews.MCButton) bindings[3];
        this.filterFragmentListview = (android.widget.ListView) bindings[1];
        this.filterProgressLayout = (android.widget.RelativeLayout) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked on the root view.
        this.mboundView0.setTag(null);
        this.mcFiltersApplyLayout = (android.widget.FrameLayout) bindings[2];
        setRootTag(root);
        // Leaves bit 0x1 set until the scheduled pass clears it, so hasPendingBindings reports
        // true in the meantime.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Returns true for any id without storing anything.
            return variableSet;
    }

    // The layout has no observable fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass resets the bits and changes no view.
            mDirtyFlags = 0;
        }
    }

    public static FragmentMcfilterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A mismatched or null tag throws a RuntimeException, so the constructor is never reached
        // with a view from another layout.
        if (!"layout/fragment_mcfilter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMcfilterBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
