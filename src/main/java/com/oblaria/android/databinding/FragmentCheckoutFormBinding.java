/*
 * Holds the views of the checkout form layout and accepts a CheckoutFormModel under variable id 3.
 * The model is stored without raising a dirty bit, and a pass only clears the bits that
 * invalidateAll raised. The constructor resolves the views by id, and bind guards against a root
 * from another layout.
 */
package com.oblaria.android.databinding;

import android.view.View;

import com.oblaria.android.R;

public class FragmentCheckoutFormBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 come from the ids below and slot 0 is the root, giving the 6 slots requested in
     * the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checkout_form_container_layout, 1);
        sViewsWithIds.put(R.id.checkout_form_container, 2);
        sViewsWithIds.put(R.id.checkout_terms, 3);
        sViewsWithIds.put(R.id.checkout_form_button, 4);
        sViewsWithIds.put(R.id.progress_layout, 5);
    }
    // views
    public final com.oblaria.android.customviews.MCTextView checkoutFormButton;
    public final android.widget.LinearLayout checkoutFormContainer;
    public final android.widget.ScrollView checkoutFormContainerLayout;
    public final com.oblaria.android.customviews.MCTextView checkoutTerms;
    private final android.widget.RelativeLayout mboundView0;
    public final com.oblaria.android.customviews.ProgressView progressLayout;
    // variables
    private com.oblaria.android.checkout.model.CheckoutFormModel mModel;

    public FragmentCheckoutFormBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.checkoutFormButton = (com.oblaria.android.customviews.MCTextView) bindings[4];
        this.checkoutFormContainer = (android.widget.LinearLayout) bindings[2];
        this.checkoutFormContainerLayout = (android.widget.ScrollView) bindings[1];
        this.checkoutTerms = (com.oblaria.android.customviews.MCTextView) bindings[3];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked on the root view.
        this.mboundView0.setTag(null);
        this.progressLayout = (com.oblaria.android.customviews.ProgressView) bindings[5];
        setRootTag(root);
        // Raises bit 0x2, the bit the flag table assigns to invalidateAll; bit 0x1 belongs to the
        // model.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 3 is the id of the "model" variable
        if (3 == variableId) {
            // An object of another type passed under id 3 makes this cast throw
            // ClassCastException.
            setModel((com.oblaria.android.checkout.model.CheckoutFormModel) variable);
        }
        else {
            // Unknown ids are refused by returning false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.oblaria.android.checkout.model.CheckoutFormModel Model) {
        // Stores the reference only. No dirty bit changes, so hasPendingBindings reports the same
        // result as before the call.
        this.mModel = Model;
    }

    // The layout has no observable fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every pending bit, whichever of 0x1 or 0x2 was set.
            mDirtyFlags = 0;
        }
    }

    public static FragmentCheckoutFormBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException when the tag differs or is null, so the casts in the
        // constructor only ever run on this layout.
        if (!"layout/fragment_checkout_form_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCheckoutFormBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
