/*
 * Gives typed access to the views of an order-totals layout. These include a section header,
 * subtotal, delivery-charge, promo and gift-card rows, the total, a payments area and a
 * continue-shopping text. The layout binds no expressions, so executeBindings only clears the
 * dirty flag, and callers must set all content through the public fields. The constructor maps the
 * tree into twenty slots, with the root going to the public orderMainLayout field. It then
 * invalidates once, so hasPendingBindings reports true until that empty pass runs. Instances come
 * from the inflate overloads or from the tag-checked bind.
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
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.customviews.SectionHeaderView;

public class ViewOrderTotalBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every non-root view is found by resource id, in slots 1 to 19. No view here is located
     * through a binding tag, so only the root's tag is cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCTextView basketPromoMessage;
    public final MCTextView giftCardLabel;
    public final RelativeLayout giftCardLayout;
    public final MCTextView giftCardValue;
    public final MCTextView orderContinueShopping;
    public final MCTextView orderDeliveryCharge;
    public final MCTextView orderDeliveryChargeValue;
    /**
     * Slot 0, the root of the layout. It is the view whose tag bind checks and whose tag the
     * constructor then clears.
     */
    public final LinearLayout orderMainLayout;
    public final LinearLayout orderPaymentsLayout;
    public final MCTextView orderPromoCode;
    public final MCTextView orderPromoCodeValue;
    public final RelativeLayout orderPromoLayout;
    public final SectionHeaderView orderSectionHeaderView;
    public final MCTextView orderSubtotal;
    public final MCTextView orderSubtotalValue;
    public final MCTextView orderTotal;
    public final RelativeLayout orderTotalLayout;
    public final MCTextView orderTotalValue;
    public final View separatorView;
    public final ImageView verifyImage;
    /**
     * All bits are set until the constructor's invalidateAll stores 1, and executeBindings then
     * zeroes the flag.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.order_section_header_view, 1);
        sViewsWithIds.put(R.id.basket_promo_message, 2);
        sViewsWithIds.put(R.id.order_subtotal, 3);
        sViewsWithIds.put(R.id.order_subtotal_value, 4);
        sViewsWithIds.put(R.id.order_delivery_charge, 5);
        sViewsWithIds.put(R.id.order_delivery_charge_value, 6);
        sViewsWithIds.put(R.id.order_promo_layout, 7);
        sViewsWithIds.put(R.id.order_promo_code, 8);
        sViewsWithIds.put(R.id.order_promo_code_value, 9);
        sViewsWithIds.put(R.id.gift_card_layout, 10);
        sViewsWithIds.put(R.id.gift_card_label, 11);
        sViewsWithIds.put(R.id.gift_card_value, 12);
        sViewsWithIds.put(R.id.separator_view, 13);
        sViewsWithIds.put(R.id.order_total_layout, 14);
        sViewsWithIds.put(R.id.order_total, 15);
        sViewsWithIds.put(R.id.order_total_value, 16);
        sViewsWithIds.put(R.id.order_payments_layout, 17);
        sViewsWithIds.put(R.id.verify_image, 18);
        sViewsWithIds.put(R.id.order_continue_shopping, 19);
    }

    public ViewOrderTotalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twenty slots: the root at 0 plus the nineteen id-mapped views registered above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);

        this.basketPromoMessage = (MCTextView) bindings[2];

        this.giftCardLabel = (MCTextView) bindings[11];

        this.giftCardLayout = (RelativeLayout) bindings[10];

        this.giftCardValue = (MCTextView) bindings[12];

        this.orderContinueShopping = (MCTextView) bindings[19];

        this.orderDeliveryCharge = (MCTextView) bindings[5];

        this.orderDeliveryChargeValue = (MCTextView) bindings[6];

        this.orderMainLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on the root after mapping. setRootTag below then attaches this
        // binding to the same view.
        this.orderMainLayout.setTag(null);


        this.orderPaymentsLayout = (LinearLayout) bindings[17];
        this.orderPromoCode = (MCTextView) bindings[8];

        this.orderPromoCodeValue = (MCTextView) bindings[9];

        this.orderPromoLayout = (RelativeLayout) bindings[7];

        this.orderSectionHeaderView = (SectionHeaderView) bindings[1];

        this.orderSubtotal = (MCTextView) bindings[3];

        this.orderSubtotalValue = (MCTextView) bindings[4];

        this.orderTotal = (MCTextView) bindings[15];

        this.orderTotalLayout = (RelativeLayout) bindings[14];

        this.orderTotalValue = (MCTextView) bindings[16];

        // Typed as a plain View, so callers get only View methods on the separator without a
        // further cast.
        this.separatorView = (View) bindings[13];

        this.verifyImage = (ImageView) bindings[18];

        setRootTag(root);
        // Sets the dirty bit and requests a pass. That pass does nothing except clear the flag
        // again.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        // No bit is tested because nothing is bound. Clearing the flags is still needed so that
        // hasPendingBindings turns false after the first pass.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }

    }

    public static ViewOrderTotalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewOrderTotalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.view_order_total, root, attachToRoot, bindingComponent);
    }

    public static ViewOrderTotalBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted, because the constructor casts each slot
        // to the type this layout places there. Any other tag, including null, throws.
        if (!"layout/view_order_total_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewOrderTotalBinding(bindingComponent, view);
    }

}
