/*
 * Binds the search layout: a root FrameLayout, a suggestion RecyclerView and a no-results panel
 * with three text views, each placed at a fixed slot by the id table and stored once in final
 * fields. Dirty tracking is a single flag set by invalidateAll and cleared by executeBindings,
 * which has no values to apply.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ActivitySearchBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final FrameLayout fragmentList;
    public final RelativeLayout searchNoResults;
    public final RecyclerView searchSuggestionList;
    public final MCTextView searchTextNocontentHeader;
    public final MCTextView searchTextNocontentText1;
    public final MCTextView searchTextNocontentText2;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers index the array returned by mapBindings. With the root at 0 the highest
        // slot is 5, hence the size of 6 passed in the constructor.
        sViewsWithIds.put(R.id.search_suggestion_list, 1);
        sViewsWithIds.put(R.id.search_no_results, 2);
        sViewsWithIds.put(R.id.search_text_nocontent_header, 3);
        sViewsWithIds.put(R.id.search_text_nocontent_text1, 4);
        sViewsWithIds.put(R.id.search_text_nocontent_text2, 5);
    }

    public ActivitySearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.fragmentList = (FrameLayout) bindings[0];
        // The root's tag is cleared after lookup, so calling bind() on it again throws.
        this.fragmentList.setTag(null);
        this.searchNoResults = (RelativeLayout) bindings[2];
        this.searchSuggestionList = (RecyclerView) bindings[1];
        this.searchTextNocontentHeader = (MCTextView) bindings[3];
        this.searchTextNocontentText1 = (MCTextView) bindings[4];
        this.searchTextNocontentText2 = (MCTextView) bindings[5];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Only clears the flag, since no view here takes a bound value.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ActivitySearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, including a root this class has
        // already bound, because the constructor clears that tag.
        if (!"layout/activity_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new ActivitySearchBinding(bindingComponent, view);
    }
}
