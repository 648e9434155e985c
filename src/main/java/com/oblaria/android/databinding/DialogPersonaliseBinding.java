/*
 * Holds typed references to the views of the personalise dialog layout, which binds no variables
 * and no expressions. The constructor resolves each view from the inflated root through the static
 * id-to-slot table, then marks the binding dirty. executeBindings only clears that bit, so a pass
 * never writes to any view. The static bind method is the entry point, and it refuses any root
 * whose layout tag does not match.
 */
package com.oblaria.android.databinding;

import android.view.View;

import com.oblaria.android.R;

public class DialogPersonaliseBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the array that mapBindings fills. Slot 0 is
     * kept for the root, which has no entry here, so the ids below take slots 1 to 8 and the array
     * needs 9 entries.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.personalise_main_layout, 1);
        sViewsWithIds.put(R.id.personalise_title, 2);
        sViewsWithIds.put(R.id.dialog_message, 3);
        sViewsWithIds.put(R.id.personalise_name, 4);
        sViewsWithIds.put(R.id.personalise_date, 5);
        sViewsWithIds.put(R.id.personalise_buttons_layout, 6);
        sViewsWithIds.put(R.id.personalise_cancel, 7);
        sViewsWithIds.put(R.id.personalise_add_to_basket, 8);
    }
    // views
    public final android.widget.TextView dialogMessage;
    public final com.oblaria.android.customviews.MCTextView personaliseAddToBasket;
    public final android.widget.LinearLayout personaliseButtonsLayout;
    public final com.oblaria.android.customviews.MCTextView personaliseCancel;
    public final android.support.v7.widget.AppCompatEditText personaliseDate;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.LinearLayout personaliseMainLayout;
    public final android.support.v7.widget.AppCompatEditText personaliseName;
    public final com.oblaria.android.customviews.MCTextView personaliseTitle;

    public DialogPersonaliseBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 9 passed here must be greater than the largest slot in the table, 8, or the casts
        // below would index past the end of the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.dialogMessage = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked on the root view, leaving setRootTag below to
        // attach this binding to the root.
        this.mboundView0.setTag(null);
        this.personaliseAddToBasket = (com.oblaria.android.customviews.MCTextView) bindings[8];
        this.personaliseButtonsLayout = (android.widget.LinearLayout) bindings[6];
        this.personaliseCancel = (com.oblaria.android.customviews.MCTextView) bindings[7];
        this.personaliseDate = (android.support.v7.widget.AppCompatEditText) bindings[5];
        this.personaliseMainLayout = (android.widget.LinearLayout) bindings[1];
        this.personaliseName = (android.support.v7.widget.AppCompatEditText) bindings[4];
        this.personaliseTitle = (com.oblaria.android.customviews.MCTextView) bindings[2];
        setRootTag(root);
        // Replaces the all-ones starting value of the flags with bit 0x1 and schedules a pass, so
        // hasPendingBindings reports true until executeBindings runs.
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

    /**
     * Returns true for every id without storing anything, since this layout has no variables to
     * set.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    // The layout has no observable fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the dirty bits; with no expressions in the layout, a pass writes nothing
            // to the views.
            mDirtyFlags = 0;
        }
    }

    public static DialogPersonaliseBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException when the view's tag is not this layout's tag. Because equals
        // is called on the string literal, a null tag also lands here instead of causing a
        // NullPointerException.
        if (!"layout/dialog_personalise_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogPersonaliseBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
