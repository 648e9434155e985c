/*
 * Gives typed access to the views of a product row. These include an image pager with page
 * indicators, the name, size, colour text and swatch, quantity controls, a lozenge, current and
 * former price, saving text, a delete icon and a separator. The constructor maps the inflated tree
 * into twenty-two slots, keeps the root in a private field, assigns the twenty-one public fields
 * and invalidates. The layout binds no expressions, so executeBindings only clears the dirty flag.
 * Whatever code holds the binding fills the views through the public fields once inflate or bind
 * returns.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.basket.views.SwatchCircleView;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.shop.product.views.QuantityView;
import com.oblaria.android.utils.LozengeView;
import com.cyrolor.framework.nnviews.imaging.NNPagerIndicators;

public class ViewProductCellBinding extends SimpleViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 21 hold one view each for the public fields and are all found by resource id.
     * Slot 0 is the root, and no view is located by a binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout productCellBottomLayout;
    public final MCTextView productCellCheckoutSheetQuantity;
    public final MCTextView productCellColour;
    public final LinearLayout productCellColourLayout;
    public final MCTextView productCellCustomiseMsg1;
    public final ImageView productCellDelete;
    public final LinearLayout productCellImageLayout;
    public final NNPagerIndicators productCellIndicator;
    public final LinearLayout productCellInfoLayout;
    public final LozengeView productCellLozenge;
    public final RelativeLayout productCellMain;
    public final MCTextView productCellName;
    public final MCTextView productCellPrice;
    public final LinearLayout productCellPriceLayout;
    public final QuantityView productCellQuantity;
    public final MCTextView productCellSavingText;
    public final View productCellSeparator;
    public final MCTextView productCellSize;
    public final SwatchCircleView productCellSwatchColour;
    public final ViewPager productCellViewpager;
    public final MCTextView productCellWasPrice;
    /**
     * A value of -1 makes hasPendingBindings true from construction. invalidateAll later sets the
     * flag to exactly 1.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root of the row layout, kept private. Callers reach the whole row through the binding's
     * getRoot instead.
     */
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.product_cell_image_layout, 1);
        sViewsWithIds.put(R.id.product_cell_viewpager, 2);
        sViewsWithIds.put(R.id.product_cell_indicator, 3);
        sViewsWithIds.put(R.id.product_cell_main, 4);
        sViewsWithIds.put(R.id.product_cell_name, 5);
        sViewsWithIds.put(R.id.product_cell_info_layout, 6);
        sViewsWithIds.put(R.id.product_cell_size, 7);
        sViewsWithIds.put(R.id.product_cell_colour_layout, 8);
        sViewsWithIds.put(R.id.product_cell_colour, 9);
        sViewsWithIds.put(R.id.product_cell_swatch_colour, 10);
        sViewsWithIds.put(R.id.product_cell_checkout_sheet_quantity, 11);
        sViewsWithIds.put(R.id.product_cell_customise_msg1, 12);
        sViewsWithIds.put(R.id.product_cell_lozenge, 13);
        sViewsWithIds.put(R.id.product_cell_price_layout, 14);
        sViewsWithIds.put(R.id.product_cell_was_price, 15);
        sViewsWithIds.put(R.id.product_cell_price, 16);
        sViewsWithIds.put(R.id.product_cell_saving_text, 17);
        sViewsWithIds.put(R.id.product_cell_bottom_layout, 18);
        sViewsWithIds.put(R.id.product_cell_quantity, 19);
        sViewsWithIds.put(R.id.product_cell_delete, 20);
        sViewsWithIds.put(R.id.product_cell_separator, 21);
    }

    public ViewProductCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 22 covers the root plus twenty-one id slots. The highest index used is 21,
        // held by the separator.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);

        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the root carried a binding tag, so it is the only view whose tag is cleared after
        // mapping.
        this.mboundView0.setTag(null);


        this.productCellBottomLayout = (RelativeLayout) bindings[18];

        this.productCellCheckoutSheetQuantity = (MCTextView) bindings[11];

        this.productCellColour = (MCTextView) bindings[9];

        this.productCellColourLayout = (LinearLayout) bindings[8];

        this.productCellCustomiseMsg1 = (MCTextView) bindings[12];

        this.productCellDelete = (ImageView) bindings[20];

        this.productCellImageLayout = (LinearLayout) bindings[1];

        // The cast requires the layout to use this indicator class at slot 3. A different view
        // type there fails with ClassCastException during construction.
        this.productCellIndicator = (NNPagerIndicators) bindings[3];

        this.productCellInfoLayout = (LinearLayout) bindings[6];

        this.productCellLozenge = (LozengeView) bindings[13];

        this.productCellMain = (RelativeLayout) bindings[4];

        this.productCellName = (MCTextView) bindings[5];

        this.productCellPrice = (MCTextView) bindings[16];

        this.productCellPriceLayout = (LinearLayout) bindings[14];

        this.productCellQuantity = (QuantityView) bindings[19];

        this.productCellSavingText = (MCTextView) bindings[17];

        // Typed as a plain View because the separator needs no more specific methods.
        this.productCellSeparator = (View) bindings[21];

        this.productCellSize = (MCTextView) bindings[7];

        this.productCellSwatchColour = (SwatchCircleView) bindings[10];

        // The support-library ViewPager type must match the class declared in the layout, or this
        // cast fails when the binding is constructed.
        this.productCellViewpager = (ViewPager) bindings[2];

        this.productCellWasPrice = (MCTextView) bindings[15];

        setRootTag(root);
        // Runs last, after every field is set, and only schedules the pass that clears the flag.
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
        // Nothing is bound, so clearing the flags is the whole pass. Without it,
        // hasPendingBindings would keep reporting true.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }

    }

    public static ViewProductCellBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewProductCellBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.view_product_cell, root, attachToRoot, bindingComponent);
    }

    public static ViewProductCellBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this product-row layout, since the constructor's casts
        // depend on its view tree. Any other tag throws with the tag that was found.
        if (!"layout/view_product_cell_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewProductCellBinding(bindingComponent, view);
    }

}
