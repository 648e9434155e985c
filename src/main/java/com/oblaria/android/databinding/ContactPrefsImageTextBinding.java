/*
 * Binds the contact-preferences image-and-text row, exposing its logo ImageView and text view as
 * fields. It has no bound expressions, so the dirty flag only records whether a rebind is pending,
 * and a pass just clears it. inflate creates the layout through DataBindingUtil; bind wraps a view
 * already inflated with this layout.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ContactPrefsImageTextBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView contactPrefsLogo;
    public final MCTextView contactPrefsText;
    private final LinearLayout mboundView0;
    /**
     * Starts at -1, so hasPendingBindings is true from construction. invalidateAll sets it to 1
     * and executeBindings sets it to 0, always while holding the instance lock.
     */
    private long mDirtyFlags = -1;

    static {
        // The logo and the text fill slots 1 and 2. The root, in slot 0, comes from its binding
        // tag, so it is not listed here.
        sViewsWithIds.put(R.id.contact_prefs_logo, 1);
        sViewsWithIds.put(R.id.contact_prefs_text, 2);
    }

    public ContactPrefsImageTextBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 is the array size for slots 0 to 2; adding a view id with a higher slot would need a
        // larger count.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.contactPrefsLogo = (ImageView) bindings[1];
        this.contactPrefsText = (MCTextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root's binding tag is cleared. The two id-mapped views keep whatever tags they
        // already had.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ContactPrefsImageTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ContactPrefsImageTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The returned binding is cast to this class, which relies on contact_prefs_image_text
        // being mapped to ContactPrefsImageTextBinding.
        return (ContactPrefsImageTextBinding) DataBindingUtil.inflate(inflater, R.layout.contact_prefs_image_text, root, attachToRoot, bindingComponent);
    }

    public static ContactPrefsImageTextBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including none, raises a RuntimeException naming the tag that was found.
        if ("layout/contact_prefs_image_text_0".equals(view.getTag())) {
            return new ContactPrefsImageTextBinding(bindingComponent, view);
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
        // Clearing the flag under the lock keeps it consistent with invalidateAll running on
        // another thread.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
