/*
 * Gives typed access to a filter criterion row: a FrameLayout root with a title text, a
 * selected-options text and an arrow image, the last three found by id. With no variables,
 * executeBindings only clears the flag that the constructor sets. The class has no inflate method,
 * so instances come from bind, which checks the root's layout tag first, or from the public
 * constructor.
 */
package com.oblaria.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblaria.android.customviews.MCTextView;

public class RowFilterCriterionBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oblaria.android.R.id.filter_title_textview, 1);
        sViewsWithIds.put(com.oblaria.android.R.id.filter_selected_options_textview, 2);
        // Ids map title to index 1, selected options to 2 and arrow to 3, matching the casts
        // below.
        sViewsWithIds.put(com.oblaria.android.R.id.filter_row_arrow, 3);
    }
    // views
    public final ImageView filterRowArrow;
    public final MCTextView filterSelectedOptionsTextview;
    public final MCTextView filterTitleTextview;
    private final FrameLayout rootLayout;

    public RowFilterCriterionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots, one per view, with the root at 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.filterRowArrow = (ImageView) bindings[3];
        this.filterSelectedOptionsTextview = (MCTextView) bindings[2];
        this.filterTitleTextview = (MCTextView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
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
    public static RowFilterCriterionBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is missing or names another layout fails here with a RuntimeException.
        if (!"layout/row_filter_criterion_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowFilterCriterionBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
