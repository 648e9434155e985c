/*
 * Binds the delivery-method section layout to six views found by id: a section header, four
 * delivery option views and a bottom linear layout. The constructor maps them once, attaches
 * itself to the root and schedules a rebind. That rebind only clears the dirty flag, since the
 * layout declares nothing to bind. The only factory is bind, so callers inflate the layout
 * themselves.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.SectionHeaderView;
import com.oblaria.android.reusableviews.DeliveryOptionMethodView;

/**
 * Databinding implementation for item_quick_checkout_delivery_method.xml
 */
public class ItemQuickCheckoutDeliveryMethodBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six ids fill slots 1 to 6 and the root takes slot 0, which gives the array size of 7
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.quick_checkout_delivery_header, 1);
        sViewsWithIds.put(R.id.quick_checkout_delivery_uk, 2);
        sViewsWithIds.put(R.id.quick_checkout_delivery_cis, 3);
        sViewsWithIds.put(R.id.quick_checkout_delivery_bottom_layout, 4);
        sViewsWithIds.put(R.id.quick_checkout_delivery_international, 5);
        sViewsWithIds.put(R.id.quick_checkout_delivery_bfpo, 6);
    }

    public final DeliveryOptionMethodView quickCheckoutDeliveryBfpo;
    public final LinearLayout quickCheckoutDeliveryBottomLayout;
    public final DeliveryOptionMethodView quickCheckoutDeliveryCis;
    public final SectionHeaderView quickCheckoutDeliveryHeader;
    public final DeliveryOptionMethodView quickCheckoutDeliveryInternational;
    public final DeliveryOptionMethodView quickCheckoutDeliveryUk;
    private final LinearLayout rootLayout;
    /**
     * All bits are set at first; invalidateAll in the constructor replaces this with 0x1 until
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public ItemQuickCheckoutDeliveryMethodBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // For example, quick_checkout_delivery_bfpo maps to 6, so bindings[6] is cast to
        // DeliveryOptionMethodView, and the cast throws ClassCastException if a different view
        // type carries that id.
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        // Drops the plain layout tag from the root once mapping has consumed it.
        rootLayout.setTag(null);
        quickCheckoutDeliveryBfpo = (DeliveryOptionMethodView) bindings[6];
        quickCheckoutDeliveryBottomLayout = (LinearLayout) bindings[4];
        quickCheckoutDeliveryCis = (DeliveryOptionMethodView) bindings[3];
        quickCheckoutDeliveryHeader = (SectionHeaderView) bindings[1];
        quickCheckoutDeliveryInternational = (DeliveryOptionMethodView) bindings[5];
        quickCheckoutDeliveryUk = (DeliveryOptionMethodView) bindings[2];
        // Attaches this binding to the root view so the binding can be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded by this object's lock so a flag set here and a flag cleared in executeBindings
        // cannot interleave; the rebind request is made outside the lock.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until the next executeBindings, because nothing else changes
            // the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound in this layout, so the rebind only marks the state as clean.
        synchronized (this) {
            mDirtyFlags = 0;
        }

    }

    public static ItemQuickCheckoutDeliveryMethodBinding bind(View view,
                                                              DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // The view must carry this exact layout tag; anything else, including a null tag, raises a
        // RuntimeException naming the tag found.
        if (!"layout/item_quick_checkout_delivery_method_0".equals(tag)) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + tag);
        }
        return new ItemQuickCheckoutDeliveryMethodBinding(bindingComponent, view);
    }

}
