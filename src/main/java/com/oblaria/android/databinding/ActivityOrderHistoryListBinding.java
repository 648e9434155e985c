/*
 * Binds the order history screen, exposing its list and empty-state views and filling the empty
 * state's title and subtitle from settings. Two tag-bound text views, title and a private subtitle
 * field, get their strings in executeBindings when bit 0 is set. The list, empty layout and center
 * view are located by ID and are not written here. This binding never changes the visibility of
 * any view.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ActivityOrderHistoryListBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final View centerView;
    public final RelativeLayout emptyLayout;
    public final RecyclerView ordersRecyclerView;
    public final MCTextView title;
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;
    private final MCTextView mboundView2;

    static {
        // ID-mapped views take slots 3 to 5, after the root at 0 and the tag-bound title and
        // subtitle at 1 and 2, which gives six slots.
        sViewsWithIds.put(R.id.orders_recyclerView, 3);
        sViewsWithIds.put(R.id.empty_layout, 4);
        sViewsWithIds.put(R.id.center_view, 5);
    }

    public ActivityOrderHistoryListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.centerView = (View) bindings[5];
        this.emptyLayout = (RelativeLayout) bindings[4];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (MCTextView) bindings[2];
        // The subtitle view is held privately, so only executeBindings writes to it and callers
        // have no field for it.
        this.mboundView2.setTag(null);
        this.ordersRecyclerView = (RecyclerView) bindings[3];
        this.title = (MCTextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // android.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // android.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Taking and clearing the flags in one locked block keeps a concurrent invalidateAll
            // from being erased; its bit survives for the next pass.
            this.mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 1) != 0) {
            // Both texts are read from the settings singleton on each pass with bit 0 set, so they
            // reflect the settings at the time of that pass.
            TextViewBindingAdapter.setText(this.mboundView2, SettingsManager.getInstance().getString("NoOrdersSubtitle"));
            TextViewBindingAdapter.setText(this.title, SettingsManager.getInstance().getString("NoOrdersTitle"));
        }
    }

    public static ActivityOrderHistoryListBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_order_history_list_0".equals(view.getTag())) {
            return new ActivityOrderHistoryListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
