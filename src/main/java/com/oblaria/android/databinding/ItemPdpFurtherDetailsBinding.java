/*
 * Wraps the item_pdp_further_details layout and exposes twelve views: four RelativeLayouts, four
 * ImageViews and four MCTextViews, one of each per section. bind is the only factory here; it
 * checks the root's layout tag before constructing. The constructor fills the fields from the
 * bindings array, clears the root tag and marks the binding dirty. No data is bound to these
 * views, so executeBindings only clears the pending flag.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;

public class ItemPdpFurtherDetailsBinding extends SimpleViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Each section takes three consecutive slots in container, image, text order: product details
     * 1–3, specifications 4–6, delivery and returns 7–9, and customer reviews 10–12.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout pdpFurtherCustomerReviews;
    public final ImageView pdpFurtherCustomerReviewsImage;
    public final MCTextView pdpFurtherCustomerReviewsText;
    public final RelativeLayout pdpFurtherDeliveryReturns;
    public final ImageView pdpFurtherDeliveryReturnsImage;
    public final MCTextView pdpFurtherDeliveryReturnsText;
    public final ImageView pdpFurtherDetailsImage;
    public final MCTextView pdpFurtherDetailsText;
    public final RelativeLayout pdpFurtherProductDetails;
    public final RelativeLayout pdpFurtherSpecifications;
    public final ImageView pdpFurtherSpecificationsImage;
    public final MCTextView pdpFurtherSpecificationsText;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.pdp_further_product_details, 1);
        sViewsWithIds.put(R.id.pdp_further_details_image, 2);
        sViewsWithIds.put(R.id.pdp_further_details_text, 3);
        sViewsWithIds.put(R.id.pdp_further_specifications, 4);
        sViewsWithIds.put(R.id.pdp_further_specifications_image, 5);
        sViewsWithIds.put(R.id.pdp_further_specifications_text, 6);
        sViewsWithIds.put(R.id.pdp_further_delivery_returns, 7);
        sViewsWithIds.put(R.id.pdp_further_delivery_returns_image, 8);
        sViewsWithIds.put(R.id.pdp_further_delivery_returns_text, 9);
        sViewsWithIds.put(R.id.pdp_further_customer_reviews, 10);
        sViewsWithIds.put(R.id.pdp_further_customer_reviews_image, 11);
        sViewsWithIds.put(R.id.pdp_further_customer_reviews_text, 12);
    }

    public ItemPdpFurtherDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the twelve mapped ids plus the root at 0.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the constructor leaves the twelve id-mapped child views'
        // tags untouched.
        this.rootLayout.setTag(null);
        this.pdpFurtherCustomerReviews = (RelativeLayout) bindings[10];
        this.pdpFurtherCustomerReviewsImage = (ImageView) bindings[11];
        this.pdpFurtherCustomerReviewsText = (MCTextView) bindings[12];
        this.pdpFurtherDeliveryReturns = (RelativeLayout) bindings[7];
        this.pdpFurtherDeliveryReturnsImage = (ImageView) bindings[8];
        this.pdpFurtherDeliveryReturnsText = (MCTextView) bindings[9];
        this.pdpFurtherDetailsImage = (ImageView) bindings[2];
        this.pdpFurtherDetailsText = (MCTextView) bindings[3];
        this.pdpFurtherProductDetails = (RelativeLayout) bindings[1];
        this.pdpFurtherSpecifications = (RelativeLayout) bindings[4];
        this.pdpFurtherSpecificationsImage = (ImageView) bindings[5];
        this.pdpFurtherSpecificationsText = (MCTextView) bindings[6];
        setRootTag(root);
        // Replaces the initial -1 with 1 and requests a rebind, so hasPendingBindings returns true
        // until executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            // No view is updated here, so running the bindings only means zeroing the flag, after
            // which hasPendingBindings returns false.
            this.dirtyFlags = 0;
        }
    }

    public static ItemPdpFurtherDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with any other tag, or with none, raises a RuntimeException that names the tag
        // found.
        if ("layout/item_pdp_further_details_0".equals(view.getTag())) {
            return new ItemPdpFurtherDetailsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
