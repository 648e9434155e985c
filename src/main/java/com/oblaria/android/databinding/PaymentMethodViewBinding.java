/*
 * Binds one payment method row: a RelativeLayout root with a card ImageView, a title and a masked
 * number, all found by binding tags. setPaymentItem stores a PaymentMethodModel and sets flag 0x1,
 * invalidateAll sets 0x2, and either one requests a rebind. executeBindings reads the image
 * resource, masked number and title from the model, using 0 and nulls when the model is null, and
 * pushes them to the views. An image resource of 0 hides the card image with GONE; any other value
 * shows it. The inflate overloads and bind create instances, bind only after checking the root
 * tag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.reusableviews.PaymentMethodView;
import com.oblaria.android.reusableviews.model.PaymentMethodModel;

public class PaymentMethodViewBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id here; all four views carry binding tags.
        sViewsWithIds = null;
    }
    // views
    public final ImageView cardImage;
    public final MCTextView maskedNumber;
    private final RelativeLayout rootLayout;
    public final MCTextView title;
    // variables
    private PaymentMethodModel mPaymentItem;

    public PaymentMethodViewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, the image at 1, the title at 2 and the masked number at 3,
        // matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cardImage = (ImageView) bindings[1];
        this.cardImage.setTag(null);
        this.maskedNumber = (MCTextView) bindings[3];
        this.maskedNumber.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (MCTextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x2 forces every value to be recomputed on the next pass, model or not.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null item is accepted; executeBindings then uses resource 0 and null strings, so the card
     * image is hidden.
     */
    public void setPaymentItem(PaymentMethodModel PaymentItem) {
        this.mPaymentItem = PaymentItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told that property id 5 changed before the rebind is requested.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        // Starts at 0, which equals View.VISIBLE, but it is only applied inside the same 0x3 check
        // that assigns it.
        int cardImageAndroidVisibility = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentMethodModel paymentItem = mPaymentItem;
        int paymentItemImageResources = 0;
        java.lang.String paymentItemMaskedNumber = null;
        java.lang.String paymentItemPaymentMethodTitle = null;
        boolean paymentItemImageResourcesInt0 = false;
        // Flag 0x1 (new item) and flag 0x2 (full invalidation) both fall under the 0x3 mask, so
        // either one recomputes every value.
        if ((dirtyFlags & 0x3L) != 0) {
            if (paymentItem != null) {
                paymentItemImageResources = paymentItem.getImageResources();
                paymentItemMaskedNumber = paymentItem.getMaskedNumber();
                paymentItemPaymentMethodTitle = paymentItem.getPaymentMethodTitle();
            }
            // Example: an item whose image resource is 0, or a null item, makes this true and the
            // image GONE; a nonzero resource makes it false and the image VISIBLE.
            paymentItemImageResourcesInt0 = ((paymentItemImageResources)==(0));
                if((dirtyFlags & 0x3L) != 0) {
                    if(paymentItemImageResourcesInt0) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            // the card image is hidden when there is no image resource
            cardImageAndroidVisibility = ((paymentItemImageResourcesInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The resource is handed to PaymentMethodView.setImageViewResource before visibility
            // is set, the 0 case included.
            PaymentMethodView.setImageViewResource(this.cardImage, paymentItemImageResources);
            this.cardImage.setVisibility(cardImageAndroidVisibility);
            TextViewBindingAdapter.setText(this.maskedNumber, paymentItemMaskedNumber);
            TextViewBindingAdapter.setText(this.title, paymentItemPaymentMethodTitle);
        }
    }
    public static PaymentMethodViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PaymentMethodViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PaymentMethodViewBinding>inflate(inflater, com.oblaria.android.R.layout.payment_method_view, root, attachToRoot, bindingComponent);
    }
    public static PaymentMethodViewBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/payment_method_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PaymentMethodViewBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): paymentItem
        flag 1 (0x2L): null
        flag 2 (0x4L): paymentItem.imageResources == 0 is false
        flag 3 (0x8L): paymentItem.imageResources == 0 is true
    flag mapping end*/
}
