/*
 * Binds the contact-preferences button layout, exposing its submit text view and divider line as
 * fields. It has no bound expressions, so its dirty flag only tracks whether a pass is pending.
 * inflate builds the layout through DataBindingUtil, and bind wraps an existing view after
 * checking its tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ContactPrefsButtonBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final View contactPrefsLine;
    public final MCTextView contactPrefsSubmitButton;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    static {
        // These two ids fill slots 1 and 2. Slot 0, the root LinearLayout, is found through its
        // binding tag, which the constructor then clears.
        sViewsWithIds.put(R.id.contact_prefs_submit_button, 1);
        sViewsWithIds.put(R.id.contact_prefs_line, 2);
    }

    public ContactPrefsButtonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 is the array length covering slots 0 to 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.contactPrefsLine = (View) bindings[2];
        this.contactPrefsSubmitButton = (MCTextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ContactPrefsButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ContactPrefsButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds only as long as contact_prefs_button is the layout that DataBindingUtil
        // maps to this binding class.
        return (ContactPrefsButtonBinding) DataBindingUtil.inflate(inflater, R.layout.contact_prefs_button, root, attachToRoot, bindingComponent);
    }

    public static ContactPrefsButtonBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this exact layout tag, null included, makes bind throw instead of
        // returning a binding.
        if ("layout/contact_prefs_button_0".equals(view.getTag())) {
            return new ContactPrefsButtonBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        // There are no expressions to apply, so a pass only clears the flag. hasPendingBindings
        // then returns false until the next invalidateAll.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
