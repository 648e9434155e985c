/*
 * Holds the views of the checkout bottom sheet layout: an order-total row with its text and arrow,
 * a recycler list, and a bottom area with a basket button and a helper layout. The constructor
 * finds every view by id, and the binding writes to none of them, since the layout binds no
 * variables. invalidateAll raises bit 0x1 and requests a pass, and a pass only clears the bits.
 * bind refuses a root whose layout tag differs.
 */
package com.oblaria.android.databinding;

import android.view.View;

import com.oblaria.android.R;

public class FragmentCheckoutSheetBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eight ids, nested views included, fill slots 1 to 8, and slot 0 is left for the root, so
     * mapBindings is given 9.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.checkout_sheet_order_total_layout, 1);
        sViewsWithIds.put(R.id.checkout_sheet_order_total, 2);
        sViewsWithIds.put(R.id.checkout_sheet_arrow, 3);
        sViewsWithIds.put(R.id.checkout_sheet_recycler, 4);
        sViewsWithIds.put(R.id.checkout_sheet_bottom_layout, 5);
        sViewsWithIds.put(R.id.checkout_sheet_basket_button_layout, 6);
        sViewsWithIds.put(R.id.checkout_sheet_basket_button, 7);
        sViewsWithIds.put(R.id.checkout_sheet_helper_layout, 8);
    }
    // views
    public final android.widget.FrameLayout checkoutSheetArrow;
    public final com.oblaria.android.customviews.MCTextView checkoutSheetBasketButton;
    public final android.widget.FrameLayout checkoutSheetBasketButtonLayout;
    public final android.widget.RelativeLayout checkoutSheetBottomLayout;
    public final android.widget.RelativeLayout checkoutSheetHelperLayout;
    public final com.oblaria.android.customviews.MCTextView checkoutSheetOrderTotal;
    public final android.widget.RelativeLayout checkoutSheetOrderTotalLayout;
    public final android.support.v7.widget.RecyclerView checkoutSheetRecycler;
    private final android.widget.RelativeLayout mboundView0;

    public FragmentCheckoutSheetBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 9 must be greater than the highest slot in the table, 8; an id mapped to a slot at
        // or above this count would have no room in the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.checkoutSheetArrow = (android.widget.FrameLayout) bindings[3];
        this.checkoutSheetBasketButton = (com.oblaria.android.customviews.MCTextView) bindings[7];
        this.checkoutSheetBasketButtonLayout = (android.widget.FrameLayout) bindings[6];
        this.checkoutSheetBottomLayout = (android.widget.RelativeLayout) bindings[5];
        this.checkoutSheetHelperLayout = (android.widget.RelativeLayout) bindings[8];
        this.checkoutSheetOrderTotal = (com.oblaria.android.customviews.MCTextView) bindings[2];
        this.checkoutSheetOrderTotalLayout = (android.widget.RelativeLayout) bindings[1];
        this.checkoutSheetRecycler = (android.support.v7.widget.RecyclerView) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that bind checked on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones starting value with 0x1 and asks for a pass.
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
            // Checked under the same lock that executeBindings holds while clearing the bits, so
            // this never sees a clear that is only half done.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Returns true for any id and stores nothing.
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
            // No view is touched; only the bits are reset.
            mDirtyFlags = 0;
        }
    }

    public static FragmentCheckoutSheetBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a null or foreign tag before any cast in the constructor
        // can fail.
        if (!"layout/fragment_checkout_sheet_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCheckoutSheetBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
