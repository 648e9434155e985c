/*
 * Binds the dialog that asks for a mobile number on the contact-preferences screen, exposing its
 * title, message, edit text and negative and positive buttons as fields. It binds no expressions:
 * the constructor maps the views, tags the root and marks the binding dirty, and a rebind pass
 * only clears that flag. bind accepts only a view carrying this layout's tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class DialogContactPrefsMobileBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final EditText dialogEditText;
    public final TextView dialogMessage;
    public final MCTextView dialogNegative;
    public final MCTextView dialogPositive;
    public final MCTextView dialogTitle;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    static {
        // The five views fill slots 1 to 5 in the order listed, with the title first. Slot 0 is
        // the root LinearLayout, found through its tag.
        sViewsWithIds.put(R.id.dialog_title, 1);
        sViewsWithIds.put(R.id.dialog_message, 2);
        sViewsWithIds.put(R.id.dialog_edit_text, 3);
        sViewsWithIds.put(R.id.dialog_negative, 4);
        sViewsWithIds.put(R.id.dialog_positive, 5);
    }

    public DialogContactPrefsMobileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 is the array length for slots 0 to 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.dialogEditText = (EditText) bindings[3];
        this.dialogMessage = (TextView) bindings[2];
        this.dialogNegative = (MCTextView) bindings[4];
        this.dialogPositive = (MCTextView) bindings[5];
        this.dialogTitle = (MCTextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's binding tag after mapping, leaving the tag free for other use.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static DialogContactPrefsMobileBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with any other tag, null included, makes bind throw a RuntimeException that shows
        // the tag.
        if ("layout/dialog_contact_prefs_mobile_0".equals(view.getTag())) {
            return new DialogContactPrefsMobileBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting rather than adding to the flag means repeated calls before a pass still need
            // only one pass.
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
        // The lock pairs with the one in invalidateAll and hasPendingBindings, so the flag is
        // never read half-updated across threads.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
