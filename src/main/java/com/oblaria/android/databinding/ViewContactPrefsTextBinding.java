/*
 * Binds view_contact_prefs_text: a LinearLayout root with seven MCTextViews, a text, a subtitle
 * and five numbered points. mapBindings fills an eight-slot array, with the root in slot 0 and
 * each id in the slot given in the static map. The constructor copies slots 1 to 7 into the public
 * fields. The binding never writes to these views, since the caller sets their text. The dirty
 * flag only tracks whether the empty pass has run.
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
import com.oblaria.android.customviews.MCTextView;

/**
 * Holds the views of the view_contact_prefs_text layout. Nothing is bound from data.
 */
public class ViewContactPrefsTextBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCTextView contactPrefsPointFive;
    public final MCTextView contactPrefsPointFour;
    public final MCTextView contactPrefsPointOne;
    public final MCTextView contactPrefsPointThree;
    public final MCTextView contactPrefsPointTwo;
    public final MCTextView contactPrefsSubtitle;
    public final MCTextView contactPrefsText;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    static {
        // Slot values: text 1, subtitle 2, then points one to five in slots 3 to 7; the
        // constructor reads the same indexes.
        sViewsWithIds.put(R.id.contact_prefs_text, 1);
        sViewsWithIds.put(R.id.contact_prefs_subtitle, 2);
        sViewsWithIds.put(R.id.contact_prefs_point_one, 3);
        sViewsWithIds.put(R.id.contact_prefs_point_two, 4);
        sViewsWithIds.put(R.id.contact_prefs_point_three, 5);
        sViewsWithIds.put(R.id.contact_prefs_point_four, 6);
        sViewsWithIds.put(R.id.contact_prefs_point_five, 7);
    }

    public ViewContactPrefsTextBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 8 is the root plus seven ids, one more than the highest slot, 7.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.contactPrefsText = (MCTextView) bindings[1];
        this.contactPrefsSubtitle = (MCTextView) bindings[2];
        this.contactPrefsPointOne = (MCTextView) bindings[3];
        this.contactPrefsPointTwo = (MCTextView) bindings[4];
        this.contactPrefsPointThree = (MCTextView) bindings[5];
        this.contactPrefsPointFour = (MCTextView) bindings[6];
        this.contactPrefsPointFive = (MCTextView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The layout tag on the root is removed after bind has checked it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ViewContactPrefsTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewContactPrefsTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root and returns its binding; the cast narrows
        // it to this type.
        return (ViewContactPrefsTextBinding) DataBindingUtil.inflate(inflater, R.layout.view_contact_prefs_text, root, attachToRoot, bindingComponent);
    }

    public static ViewContactPrefsTextBinding bind(View view, DataBindingComponent bindingComponent) {
        // The constructor runs only when the root carries this layout's tag; any other value
        // throws.
        if ("layout/view_contact_prefs_text_0".equals(view.getTag())) {
            return new ViewContactPrefsTextBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // One flag covers the whole layout; requestRebind then schedules executeBindings,
            // which clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is read under the same lock as the writes in invalidateAll and
            // executeBindings.
            return this.mDirtyFlags != 0;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
