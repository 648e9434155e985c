/*
 * Binds the contact-preferences layout, exposing a LinearLayout content container that the caller
 * populates. The root RelativeLayout is the only other mapped view. As in the other bindings here,
 * bind validates the root's tag and the constructor maps views and calls invalidateAll.
 * executeBindings only clears the flag, since no view takes a value.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.oblaria.android.R;

public class ActivityContactPrefsBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout scrollViewContent;
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // The content container is found by ID in slot 1, so it keeps its tag. The root in slot 0
        // has its tag cleared.
        ActivityContactPrefsBinding.sViewsWithIds.put(R.id.scroll_view_content, 1);
    }

    public ActivityContactPrefsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 2, ActivityContactPrefsBinding.sIncludes, ActivityContactPrefsBinding.sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        (this.mboundView0).setTag(null);
        this.scrollViewContent = (LinearLayout) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static ActivityContactPrefsBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if (!"layout/activity_contact_prefs_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityContactPrefsBinding(dataBindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // The only flag bit is set here, and hasPendingBindings reports true until
            // executeBindings runs.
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
        // Nothing is bound, so a rebind only resets the flag and leaves every view unchanged.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
