/*
 * Gives typed access to the views of the card details layout: a scan prompt row, its text and a
 * frame container, all found by id. No variables or expressions are bound, so each pass only
 * clears the dirty bit that invalidateAll set. bind rejects a root whose layout tag does not
 * match.
 */
package com.oblaria.android.databinding;

import android.view.View;

import com.oblaria.android.R;

public class FragmentCardDetailsBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids fill slots 1 to 3 and slot 0 is the root, which is why mapBindings is given 4 slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_new_scan_layout, 1);
        sViewsWithIds.put(R.id.card_new_scan_text, 2);
        sViewsWithIds.put(R.id.fragment_container, 3);
    }
    // views
    public final android.widget.LinearLayout cardNewScanLayout;
    public final com.oblaria.android.customviews.MCTextView cardNewScanText;
    public final android.widget.FrameLayout fragmentContainer;
    private final android.widget.LinearLayout mboundView0;

    public FragmentCardDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cardNewScanLayout = (android.widget.LinearLayout) bindings[1];
        this.cardNewScanText = (com.oblaria.android.customviews.MCTextView) bindings[2];
        this.fragmentContainer = (android.widget.FrameLayout) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass that will clear the bit set just above.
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
            // Returns true for any id, although nothing is stored.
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
            // Clearing the bits is all a pass does, and it is what makes hasPendingBindings return
            // false afterwards.
            mDirtyFlags = 0;
        }
    }

    public static FragmentCardDetailsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A mismatched or null tag throws a RuntimeException instead of binding the wrong layout.
        if (!"layout/fragment_card_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCardDetailsBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
