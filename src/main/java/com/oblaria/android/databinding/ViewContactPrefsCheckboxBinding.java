/*
 * Binds view_contact_prefs_checkbox, whose LinearLayout root holds an image and an MCCheckbox.
 * Either inflate or bind produces the binding. The constructor maps three slots, keeps the image
 * and checkbox as public fields, and runs invalidateAll. The layout has no variables, so a binding
 * pass only clears the dirty flag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCCheckbox;

/**
 * Holds the views of the view_contact_prefs_checkbox layout. Nothing is bound from data.
 */
public class ViewContactPrefsCheckboxBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCCheckbox checkbox;
    public final ImageView contactPrefsImage;
    private final LinearLayout mboundView0;
    /**
     * The int -1 widens to the long -1, with every bit set.
     */
    private long mDirtyFlags = -1;

    static {
        // The image takes slot 1 and the checkbox slot 2, matching the indexes cast in the
        // constructor.
        sViewsWithIds.put(R.id.contact_prefs_image, 1);
        sViewsWithIds.put(R.id.checkbox, 2);
    }

    public ViewContactPrefsCheckboxBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root in slot 0 and the two ids above.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.contactPrefsImage = (ImageView) bindings[1];
        this.checkbox = (MCCheckbox) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The private root is cleared of its layout tag; callers reach the root through getRoot.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ViewContactPrefsCheckboxBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewContactPrefsCheckboxBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate builds the binding for this layout id, and the cast narrows it
        // to this class.
        return (ViewContactPrefsCheckboxBinding) DataBindingUtil.inflate(inflater, R.layout.view_contact_prefs_checkbox, root, attachToRoot, bindingComponent);
    }

    public static ViewContactPrefsCheckboxBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag is compared first, and the constructor runs only on a match; otherwise a
        // RuntimeException names the tag found.
        if ("layout/view_contact_prefs_checkbox_0".equals(view.getTag())) {
            return new ViewContactPrefsCheckboxBinding(bindingComponent, view);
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
            // True from creation until the first executeBindings, and again after each
            // invalidateAll.
            return this.mDirtyFlags != 0;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
