/*
 * Gives typed access to the views of the privacy_buttons_layout layout: a LinearLayout root and
 * two MCTextViews, one for privacy and one for terms, both found by id. The layout declares no
 * variables, so the dirty flag only tracks whether the initial pass has run, and executeBindings
 * just clears it. Instances come from the inflate overloads via DataBindingUtil or from bind after
 * the root-tag check. Callers then work with privacyTextView and tAndCTextView directly.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.customviews.MCTextView;

public class PrivacyButtonsLayoutBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The two text views are mapped by id to indexes 1 and 2; index 0 is the tagged root.
        sViewsWithIds.put(com.oblaria.android.R.id.privacy_text_view, 1);
        sViewsWithIds.put(com.oblaria.android.R.id.t_and_c_textView, 2);
    }
    // views
    private final LinearLayout rootLayout;
    public final MCTextView privacyTextView;
    public final MCTextView tAndCTextView;

    public PrivacyButtonsLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.privacyTextView = (MCTextView) bindings[1];
        // These two are found by id rather than by a binding tag, so no tag is cleared on them.
        this.tAndCTextView = (MCTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // The single flag marks a pending pass; there is no variable for it to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings clears the flag; after that only
        // invalidateAll sets it again.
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
    public static PrivacyButtonsLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PrivacyButtonsLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PrivacyButtonsLayoutBinding>inflate(inflater, com.oblaria.android.R.layout.privacy_buttons_layout, root, attachToRoot, bindingComponent);
    }
    public static PrivacyButtonsLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, or none, makes this throw before a binding is built.
        if (!"layout/privacy_buttons_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PrivacyButtonsLayoutBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
