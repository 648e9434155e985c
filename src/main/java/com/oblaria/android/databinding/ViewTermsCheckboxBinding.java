/*
 * Binds the view_terms_checkbox layout to fields: a root LinearLayout plus a custom checkbox and a
 * custom text view found by id. The constructor maps three views from the root, clears the root's
 * tag, tags the root with this binding, then requests a first bind pass. The layout has no bound
 * variables, so the dirty flags only record that a pass was requested and executeBindings just
 * clears them. Instances come from the static inflate methods, or from bind, which first checks
 * the view's layout tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.R;

public class ViewTermsCheckboxBinding extends SimpleViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slot 0 is the root, which mapBindings fills
     * without an id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.terms_checkbox, 1);
        sViewsWithIds.put(R.id.terms_text, 2);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    public final com.oblaria.android.customviews.MCCheckbox termsCheckbox;
    public final com.oblaria.android.customviews.MCTextView termsText;

    public ViewTermsCheckboxBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.termsCheckbox = (com.oblaria.android.customviews.MCCheckbox) bindings[1];
        this.termsText = (com.oblaria.android.customviews.MCTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag bit is used because nothing is bound; any non-zero value means a
                // pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public static ViewTermsCheckboxBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewTermsCheckboxBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ViewTermsCheckboxBinding>inflate(inflater, R.layout.view_terms_checkbox, root, attachToRoot, bindingComponent);
    }

    public static ViewTermsCheckboxBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the one data binding sets on this layout's root.
        if (!"layout/view_terms_checkbox_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewTermsCheckboxBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
