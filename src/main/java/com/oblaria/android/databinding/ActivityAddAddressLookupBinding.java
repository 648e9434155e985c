/*
 * Binds the add-address lookup screen, which has a search field, an enter-manually button and a
 * results list. It can inflate the layout itself or wrap an existing root after checking its tag.
 * The constructor ends with invalidateAll, so the first executeBindings pass loads the field hint
 * and button label from SettingsManager by key. Later passes repeat that only after another
 * invalidateAll.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCButton;
import com.oblaria.android.customviews.MCEditText;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ActivityAddAddressLookupBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final MCEditText addAddressSearchEntry;
    public final MCButton enterManuallyButton;
    public final RecyclerView searchResultsRecyclerView;
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the results list is found by ID, in slot 3. The search field and button come from
        // binding tags in slots 1 and 2, which is why only they and the root get setTag(null)
        // below.
        ActivityAddAddressLookupBinding.sViewsWithIds.put(R.id.search_results_recycler_view, 3);
    }

    public ActivityAddAddressLookupBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Four slots: 0 root, 1 search field, 2 button, 3 results list.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, ActivityAddAddressLookupBinding.sIncludes, ActivityAddAddressLookupBinding.sViewsWithIds);
        this.addAddressSearchEntry = (MCEditText) bindings[1];
        this.addAddressSearchEntry.setTag(null);
        this.enterManuallyButton = (MCButton) bindings[2];
        this.enterManuallyButton.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchResultsRecyclerView = (RecyclerView) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityAddAddressLookupBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAddAddressLookupBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and attachToParent false, so the root comes back
        // detached and the caller must add it to a hierarchy. bind then verifies its tag.
        return bind(inflater.inflate(R.layout.activity_add_address_lookup, null, false), bindingComponent);
    }

    public static ActivityAddAddressLookupBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if (!"layout/activity_add_address_lookup_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAddAddressLookupBinding(dataBindingComponent, view);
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
            // Flags are read and cleared under the lock, and views are updated outside it. An
            // invalidateAll arriving during the update sets the flag again and schedules another
            // pass, so it is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x1L) != 0x0L) {
            // Bit 0 is set only by invalidateAll. The hint and label are therefore re-read from
            // SettingsManager on each full rebind, starting with the one the constructor
            // schedules.
            this.addAddressSearchEntry.setHint(SettingsManager.getInstance().getString("AddAddressLookupLayoutHintPlaceholder"));
            TextViewBindingAdapter.setText(this.enterManuallyButton, SettingsManager.getInstance().getString("AddAddressLookupLayoutEnterManually"));
        }
    }
}
