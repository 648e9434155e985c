/*
 * Binds the collect-from-store search screen, made of a search field over a list. Views are mapped
 * once in the constructor, which then calls invalidateAll. The resulting executeBindings pass sets
 * the field's hint from the CFSHint key in SettingsManager. inflate builds the layout and routes
 * through bind, which rejects roots lacking this layout's tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCEditText;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ActivityCfsBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final RecyclerView cfsList;
    public final MCEditText cfsSearch;
    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // The list is found by ID in slot 2. The search field in slot 1 is found by its binding
        // tag, so it gets setTag(null) and the list does not.
        ActivityCfsBinding.sViewsWithIds.put(R.id.cfs_list, 2);
    }

    public ActivityCfsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Three slots: 0 root, 1 search field, 2 list.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, ActivityCfsBinding.sIncludes, ActivityCfsBinding.sViewsWithIds);
        this.cfsList = (RecyclerView) bindings[2];
        this.cfsSearch = (MCEditText) bindings[1];
        this.cfsSearch.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityCfsBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCfsBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        // The root is inflated detached, so the caller must attach it. bind then checks its tag.
        return bind(inflater.inflate(R.layout.activity_cfs, null, false), bindingComponent);
    }

    public static ActivityCfsBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if (!"layout/activity_cfs_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCfsBinding(dataBindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are captured and cleared under the lock before the view is touched. An
            // invalidateAll racing with the update therefore schedules a fresh pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x1L) != 0x0L) {
            // The hint is set only when bit 0 is set. invalidateAll is what sets that bit, so the
            // hint is read again only after an invalidateAll.
            this.cfsSearch.setHint(SettingsManager.getInstance().getString("CFSHint"));
        }
    }
}
