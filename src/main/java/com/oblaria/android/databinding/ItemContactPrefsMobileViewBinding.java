/*
 * Exposes the title, mobile number field, error text and help text of a contact-preferences row,
 * plus its root LinearLayout. Each view is found by id in one mapBindings pass. The binding can be
 * created through DataBindingUtil.inflate, which builds it for this layout id, or through bind on
 * an already inflated root whose tag marks it as this layout. Binding writes no values to the
 * views, and the dirty flag only tracks whether a rebind was requested.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCEditText;
import com.oblaria.android.customviews.MCTextView;

/**
 * Holds the views of the item_contact_prefs_mobile_view layout. Nothing is bound from data.
 */
public class ItemContactPrefsMobileViewBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCEditText contactPrefsMobileEditText;
    public final MCTextView contactPrefsMobileError;
    public final MCTextView contactPrefsMobileHelp;
    public final MCTextView contactPrefsMobileTitle;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.contact_prefs_mobile_title, 1);
        sViewsWithIds.put(R.id.contact_prefs_mobile_edit_text, 2);
        sViewsWithIds.put(R.id.contact_prefs_mobile_error, 3);
        sViewsWithIds.put(R.id.contact_prefs_mobile_help, 4);
    }

    public ItemContactPrefsMobileViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 and the four ids at 1 to 4. Each cast below assumes the id
        // sits on a view of that type, otherwise a ClassCastException follows.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.contactPrefsMobileTitle = (MCTextView) bindings[1];
        this.contactPrefsMobileEditText = (MCEditText) bindings[2];
        this.contactPrefsMobileError = (MCTextView) bindings[3];
        this.contactPrefsMobileHelp = (MCTextView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Cleared after the children are read, so the layout tag no longer marks this root for
        // bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemContactPrefsMobileViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemContactPrefsMobileViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil building this class for this layout id. When
        // attachToRoot is true, the inflated tree is added to root.
        return (ItemContactPrefsMobileViewBinding) DataBindingUtil.inflate(inflater, R.layout.item_contact_prefs_mobile_view, root, attachToRoot, bindingComponent);
    }

    public static ItemContactPrefsMobileViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A matching tag builds the binding. Anything else, including a null tag, falls through to
        // the throw.
        if ("layout/item_contact_prefs_mobile_view_0".equals(view.getTag())) {
            return new ItemContactPrefsMobileViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the single flag this binding tracks, then schedules a
            // pass.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that invalidateAll and executeBindings write under, so the
            // answer matches the latest of those calls.
            return this.mDirtyFlags != 0;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
