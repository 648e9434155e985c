/*
 * Gives typed access to one filter option row: a FrameLayout root with a title text, a count text
 * and an MCCheckbox, the last three found by id. The layout declares no variables, so
 * executeBindings only clears the flag that invalidateAll sets during construction. The class has
 * no inflate method, so instances come from bind after its root-tag check, or from the public
 * constructor. Callers drive the checkbox and texts directly through the public fields.
 */
package com.oblaria.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.oblaria.android.customviews.MCCheckbox;
import com.oblaria.android.customviews.MCTextView;

public class RowFilterOptionBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oblaria.android.R.id.row_filter_list_fragment_title, 1);
        sViewsWithIds.put(com.oblaria.android.R.id.row_filter_list_fragment_count, 2);
        // Ids map title to index 1, count to 2 and checkbox to 3, matching the casts below.
        sViewsWithIds.put(com.oblaria.android.R.id.row_filter_list_fragment_checkbox, 3);
    }
    // views
    private final FrameLayout rootLayout;
    public final MCCheckbox rowFilterListFragmentCheckbox;
    public final MCTextView rowFilterListFragmentCount;
    public final MCTextView rowFilterListFragmentTitle;

    public RowFilterOptionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots, one per view, with the root at 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // Only the root is matched by a binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.rowFilterListFragmentCheckbox = (MCCheckbox) bindings[3];
        this.rowFilterListFragmentCount = (MCTextView) bindings[2];
        this.rowFilterListFragmentTitle = (MCTextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // The single flag only marks that a pass is due; there is no variable to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public static RowFilterOptionBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is missing or names another layout fails here with a RuntimeException.
        if (!"layout/row_filter_option_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowFilterOptionBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
