/*
 * Binds the row_order_confirmation_thank_you layout: two text views under a LinearLayout root. The
 * constructor asks mapBindings for three slots, the root first, then the subtitle and email by the
 * ids in sViewsWithIds. It exposes the two text views for the caller to set. The binding's only
 * state is one dirty flag, set by invalidateAll, which the constructor calls, and cleared by
 * executeBindings, which writes nothing else.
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
 * Order confirmation thank-you row: order number line and email. Every view is found by its id.
 */
public class RowOrderConfirmationThankYouBinding extends SimpleViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MCTextView orderConfirmationSubtitle;
    public final MCTextView orderConfirmationEmail;
    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so the binding reports pending work from its creation, before
     * invalidateAll narrows the value to 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.order_confirmation_subtitle, 1);
        sViewsWithIds.put(R.id.order_confirmation_email, 2);
    }

    public RowOrderConfirmationThankYouBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // An id absent from the inflated layout leaves its slot null, and the matching field would
        // then hold null.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag has served its purpose in bind and is cleared here.
        this.rootLayout.setTag(null);
        this.orderConfirmationSubtitle = (MCTextView) bindings[1];
        this.orderConfirmationEmail = (MCTextView) bindings[2];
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
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static RowOrderConfirmationThankYouBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The layout is inflated under root, attached only when attachToRoot is true, using the
        // default component.
        return DataBindingUtil.<RowOrderConfirmationThankYouBinding>inflate(inflater, R.layout.row_order_confirmation_thank_you, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RowOrderConfirmationThankYouBinding bind(View view, DataBindingComponent bindingComponent) {
        // Stops a view that was not inflated from this layout from being bound.
        if (!"layout/row_order_confirmation_thank_you_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowOrderConfirmationThankYouBinding(bindingComponent, view);
    }
}
