/*
 * Binds view_delivery_option_method, whose RelativeLayout root holds two images and four text
 * views. Callers get the binding from either inflate or bind. bind checks the root's layout tag,
 * and the constructor maps seven slots and copies slots 1 to 6 into the public fields. The dirty
 * flag, declared last, is set to all ones by its initializer before the constructor body runs. It
 * then becomes 1 after invalidateAll and 0 after a pass, which sets no views.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.customviews.MCTextView;

/**
 * Exposes the icon, texts, price, chevron and "why" hint of view_delivery_option_method. The
 * layout has no variables, so a binding pass writes nothing to the views.
 */
public class ViewDeliveryOptionMethodBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slots do not follow the fields' order: icon 1, chevron 2, price 3, why 4, title 5,
        // message 6.
        sViewsWithIds.put(com.oblaria.android.R.id.delivery_icon, 1);
        sViewsWithIds.put(com.oblaria.android.R.id.delivery_chevron, 2);
        sViewsWithIds.put(com.oblaria.android.R.id.delivery_price, 3);
        sViewsWithIds.put(com.oblaria.android.R.id.delivery_why, 4);
        sViewsWithIds.put(com.oblaria.android.R.id.delivery_title, 5);
        sViewsWithIds.put(com.oblaria.android.R.id.delivery_message, 6);
    }
    // views
    public final ImageView deliveryChevron;
    public final ImageView deliveryIcon;
    public final MCTextView deliveryMessage;
    public final MCTextView deliveryPrice;
    public final MCTextView deliveryTitle;
    public final MCTextView deliveryWhy;
    private final RelativeLayout rootLayout;

    public ViewDeliveryOptionMethodBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus six ids, so the highest index used is 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // Each field reads the slot its id was given above, e.g. the chevron slot 2 and the
        // message slot 6. Swapping two indexes would give a field the wrong view, or a view its
        // cast does not accept.
        this.deliveryChevron = (ImageView) bindings[2];
        this.deliveryIcon = (ImageView) bindings[1];
        this.deliveryMessage = (MCTextView) bindings[6];
        this.deliveryPrice = (MCTextView) bindings[3];
        this.deliveryTitle = (MCTextView) bindings[5];
        this.deliveryWhy = (MCTextView) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Once mapping is done, the root's layout tag is no longer needed and is set to null.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Narrows the all-ones starting value to the single flag 0x1.
                mDirtyFlags = 0x1L;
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

    protected void executeBindings() {
        synchronized(this) {
            // The pass writes no view; clearing the flag is its whole effect.
            mDirtyFlags = 0;
        }
    }
    public static ViewDeliveryOptionMethodBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewDeliveryOptionMethodBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with the given component; the three-argument form passes the default one.
        return DataBindingUtil.<ViewDeliveryOptionMethodBinding>inflate(inflater, com.oblaria.android.R.layout.view_delivery_option_method, root, attachToRoot, bindingComponent);
    }
    public static ViewDeliveryOptionMethodBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null or foreign tag throws before any view is mapped.
        if (!"layout/view_delivery_option_method_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewDeliveryOptionMethodBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
