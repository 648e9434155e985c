/*
 * Binds the row_order_confirmation_product layout. The constructor maps the LinearLayout root and
 * the two views with ids into a three-slot array and keeps the image and name views as public
 * fields for the caller to fill. Nothing is read from data: invalidateAll marks the single dirty
 * flag, requestRebind schedules executeBindings, and that pass only clears the flag. inflate
 * always uses the default binding component.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

/**
 * Order confirmation product row: image and name. Every view is found by its id.
 */
public class RowOrderConfirmationProductBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * The map is created here and filled in the static block below; static initializers run in
     * textual order, so the map is filled before any constructor reads it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView orderConfirmationProductImage;
    public final MCTextView orderConfirmationProductName;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.order_confirmation_product_image, 1);
        sViewsWithIds.put(R.id.order_confirmation_product_name, 2);
    }

    public RowOrderConfirmationProductBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots: 0 for the root, 1 for the image, 2 for the name, as set in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.orderConfirmationProductImage = (ImageView) bindings[1];
        this.orderConfirmationProductName = (MCTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from creation, since the field starts at -1, and after each invalidateAll,
            // until executeBindings sets 0.
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static RowOrderConfirmationProductBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The explicit type argument lets DataBindingUtil's result be returned without a cast.
        return DataBindingUtil.<RowOrderConfirmationProductBinding>inflate(inflater, R.layout.row_order_confirmation_product, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowOrderConfirmationProductBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or null tag throws a RuntimeException naming the tag it found.
        if (!"layout/row_order_confirmation_product_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowOrderConfirmationProductBinding(bindingComponent, view);
    }
}
