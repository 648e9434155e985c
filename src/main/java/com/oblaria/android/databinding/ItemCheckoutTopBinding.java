/*
 * Holds the views of the checkout breadcrumb layout as public fields. They are filled from one
 * mapBindings pass over the root using the id-to-slot map. bind checks the root's layout tag and
 * throws if it differs, and only then runs the constructor. The layout has no variables:
 * invalidateAll marks a pass as due, hasPendingBindings reports it, and executeBindings clears it
 * without touching any view.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.oblaria.android.R;
import com.oblaria.android.reusableviews.CheckoutHeaderView;

/**
 * Breadcrumb bar of the checkout screens: the header, the step image and the three step links. Every view is found by its id.
 */
public class ItemCheckoutTopBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CheckoutHeaderView checkoutHeaderView;
    public final ImageView checkoutBreadcrumb;
    public final LinearLayout checkoutBreadcrumbButtonsLayout;
    public final View checkoutWelcomeLink;
    public final View checkoutDeliveryLink;
    public final View checkoutPaymentLink;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.checkout_header_view, 1);
        sViewsWithIds.put(R.id.checkout_breadcrumb, 2);
        sViewsWithIds.put(R.id.checkout_breadcrumb_buttons_layout, 3);
        sViewsWithIds.put(R.id.checkout_welcome_link, 4);
        sViewsWithIds.put(R.id.checkout_delivery_link, 5);
        // The six ids take slots 1 to 6, which is why the constructor asks mapBindings for 7
        // slots.
        sViewsWithIds.put(R.id.checkout_payment_link, 6);
    }

    public ItemCheckoutTopBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root keeps no layout tag after mapping, so it cannot pass bind's tag check a second
        // time.
        this.rootLayout.setTag(null);
        this.checkoutHeaderView = (CheckoutHeaderView) bindings[1];
        this.checkoutBreadcrumb = (ImageView) bindings[2];
        this.checkoutBreadcrumbButtonsLayout = (LinearLayout) bindings[3];
        // The three links are typed as plain View, so any view class used for them in the layout
        // fits the cast.
        this.checkoutWelcomeLink = (View) bindings[4];
        this.checkoutDeliveryLink = (View) bindings[5];
        this.checkoutPaymentLink = (View) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough here, because any nonzero value means a pass is pending.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that invalidateAll and executeBindings write under, so it
            // reflects whichever of them ran last.
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ItemCheckoutTopBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag also fails this check, because equals on a String literal returns false for
        // null.
        if (!"layout/item_checkout_top_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCheckoutTopBinding(bindingComponent, view);
    }
}
