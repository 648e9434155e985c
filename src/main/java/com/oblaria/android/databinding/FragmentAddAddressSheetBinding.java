/*
 * Holds the views of the add-address bottom sheet and fills two of its texts from settings strings
 * instead of from bound variables. The constructor resolves the views, invalidateAll raises bit
 * 0x1, and the next pass reads the search field's hint and the manual-entry button's label from
 * the SettingsManager singleton. No variable can be set, so inside this class only another
 * invalidateAll raises the bit again. Two inflate overloads build the view tree and pass it
 * through bind, which checks the layout tag.
 */
package com.oblaria.android.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.oblaria.android.R;

public class FragmentAddAddressSheetBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 9 come from the view ids below and slot 0 is the root. Slots 1 and 2, the search
     * entry and the manual-entry button, have no entry here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.deliveryTypeImage, 3);
        sViewsWithIds.put(R.id.bottomSheetTitle, 4);
        sViewsWithIds.put(R.id.centerAnchor, 5);
        sViewsWithIds.put(R.id.bottomSheetSubtitle, 6);
        sViewsWithIds.put(R.id.dismissChevron, 7);
        sViewsWithIds.put(R.id.searchAddressProgress, 8);
        sViewsWithIds.put(R.id.searchResultsRecyclerView, 9);
    }
    // views
    public final com.oblaria.android.customviews.MCEditText addAddressSearchEntry;
    public final com.oblaria.android.customviews.MCTextView bottomSheetSubtitle;
    public final com.oblaria.android.customviews.MCTextView bottomSheetTitle;
    public final android.view.View centerAnchor;
    public final android.widget.ImageView deliveryTypeImage;
    public final android.widget.ImageView dismissChevron;
    public final com.oblaria.android.customviews.MCButton enterManuallyButton;
    private final android.widget.LinearLayout mboundView0;
    public final com.oblaria.android.customviews.ProgressView searchAddressProgress;
    public final android.support.v7.widget.RecyclerView searchResultsRecyclerView;

    public FragmentAddAddressSheetBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The ten slots cover indices 0 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.addAddressSearchEntry = (com.oblaria.android.customviews.MCEditText) bindings[1];
        // Tags are cleared on the two views whose text executeBindings sets, and on the root
        // further down.
        this.addAddressSearchEntry.setTag(null);
        this.bottomSheetSubtitle = (com.oblaria.android.customviews.MCTextView) bindings[6];
        this.bottomSheetTitle = (com.oblaria.android.customviews.MCTextView) bindings[4];
        this.centerAnchor = (android.view.View) bindings[5];
        this.deliveryTypeImage = (android.widget.ImageView) bindings[3];
        this.dismissChevron = (android.widget.ImageView) bindings[7];
        this.enterManuallyButton = (com.oblaria.android.customviews.MCButton) bindings[2];
        this.enterManuallyButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchAddressProgress = (com.oblaria.android.customviews.ProgressView) bindings[8];
        this.searchResultsRecyclerView = (android.support.v7.widget.RecyclerView) bindings[9];
        setRootTag(root);
        // Raises bit 0x1 so that the first pass loads the hint and the button label.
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
            // Returns true for every id without storing anything.
            return variableSet;
    }

    // The layout has no observable fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so an invalidateAll that arrives
            // during this pass raises its bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x1 triggers any work, so a pass requested without it leaves both texts
        // unchanged.
        if ((dirtyFlags & 0x1L) != 0) {

            // The strings are looked up by key each time this block runs and are not kept in this
            // class. The hint goes onto the search entry, and the label goes through
            // TextViewBindingAdapter onto the button.
            this.addAddressSearchEntry.setHint(com.cyrolor.framework.nnsettings.settings.SettingsManager.getInstance().getString("AddAddressLookupLayoutHintPlaceholder"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.enterManuallyButton, com.cyrolor.framework.nnsettings.settings.SettingsManager.getInstance().getString("AddAddressLookupLayoutEnterManually"));
        }
    }
    @NonNull
    public static FragmentAddAddressSheetBinding inflate(@NonNull android.view.LayoutInflater inflater) {
            // Uses the default component registered with DataBindingUtil, which may be null.
            return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAddAddressSheetBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot set to false, so the caller must add the
        // returned root to a container itself.
        return bind(inflater.inflate(R.layout.fragment_add_address_sheet, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentAddAddressSheetBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a mismatched or null tag instead of binding the wrong
        // layout.
        if (!"layout/fragment_add_address_sheet_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAddAddressSheetBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
