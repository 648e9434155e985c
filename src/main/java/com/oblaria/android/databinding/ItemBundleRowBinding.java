/*
 * Data binding class for a bundle product row, which holds sixteen child views plus the root as
 * final fields and binds no variables. The static table maps ids to array slots, and the
 * constructor casts each slot of the array from mapBindings, so the table order, the slot count
 * and the field casts must agree. inflate goes through DataBindingUtil, and bind checks the root
 * tag before constructing. The dirty flag methods only report whether a rebind is pending.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.shop.product.views.QuantityView;
import com.oblaria.android.shop.product.views.SizeView;
import com.oblaria.android.shop.productlist.MCImageCarousel;
import com.oblaria.android.utils.StarRatingBar;

/**
 * Databinding implementation for item_bundle_row.xml
 */
public class ItemBundleRowBinding extends SimpleViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled once in the static block before any instance is built; each id's number is its index
     * in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bundle_image_carousel, 1);
        sViewsWithIds.put(R.id.bundle_name, 2);
        sViewsWithIds.put(R.id.bundle_rating_layout, 3);
        sViewsWithIds.put(R.id.bundle_rating_bar, 4);
        sViewsWithIds.put(R.id.bundle_rating_value, 5);
        sViewsWithIds.put(R.id.bundle_was_price_layout, 6);
        sViewsWithIds.put(R.id.bundle_was_price, 7);
        sViewsWithIds.put(R.id.bundle_saving_text, 8);
        sViewsWithIds.put(R.id.bundle_price, 9);
        sViewsWithIds.put(R.id.bundle_colours, 10);
        sViewsWithIds.put(R.id.bundle_colours_container, 11);
        sViewsWithIds.put(R.id.bundle_size, 12);
        sViewsWithIds.put(R.id.bundle_quantity, 13);
        sViewsWithIds.put(R.id.bundle_stock_layout, 14);
        sViewsWithIds.put(R.id.bundle_stock_image, 15);
        // The highest slot here is 16, so the array from mapBindings needs 17 entries.
        sViewsWithIds.put(R.id.bundle_stock_text, 16);
    }

    private final LinearLayout rootLayout;
    public final MCImageCarousel bundleImageCarousel;
    public final MCTextView bundleName;
    public final LinearLayout bundleRatingLayout;
    public final StarRatingBar bundleRatingBar;
    public final MCTextView bundleRatingValue;
    public final LinearLayout bundleWasPriceLayout;
    public final MCTextView bundleWasPrice;
    public final MCTextView bundleSavingText;
    public final MCTextView bundlePrice;
    public final HorizontalScrollView bundleColours;
    public final LinearLayout bundleColoursContainer;
    public final SizeView bundleSize;
    public final QuantityView bundleQuantity;
    public final LinearLayout bundleStockLayout;
    public final ImageView bundleStockImage;
    public final MCTextView bundleStockText;
    /**
     * The value -1 sets every bit, so a freshly built binding reports pending bindings.
     */
    private long mDirtyFlags = -1L;

    public ItemBundleRowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding
                .mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        // Removes the layout marker tag from the root once its views are mapped; setRootTag then
        // attaches the binding to the root.
        rootLayout.setTag(null);
        bundleImageCarousel = (MCImageCarousel) bindings[1];
        bundleName = (MCTextView) bindings[2];
        bundleRatingLayout = (LinearLayout) bindings[3];
        bundleRatingBar = (StarRatingBar) bindings[4];
        bundleRatingValue = (MCTextView) bindings[5];
        bundleWasPriceLayout = (LinearLayout) bindings[6];
        bundleWasPrice = (MCTextView) bindings[7];
        bundleSavingText = (MCTextView) bindings[8];
        bundlePrice = (MCTextView) bindings[9];
        bundleColours = (HorizontalScrollView) bindings[10];
        bundleColoursContainer = (LinearLayout) bindings[11];
        bundleSize = (SizeView) bindings[12];
        bundleQuantity = (QuantityView) bindings[13];
        bundleStockLayout = (LinearLayout) bindings[14];
        bundleStockImage = (ImageView) bindings[15];
        bundleStockText = (MCTextView) bindings[16];
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, which here only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets one bit, which marks a full rebind as due because no variables are bound.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means a rebind is due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to assign, so executing bindings only clears the flag, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }

    public static ItemBundleRowBinding inflate(LayoutInflater inflater,
                             ViewGroup root,
                             boolean attachToRoot) {
        // Uses the app-wide default component, which is null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBundleRowBinding inflate(LayoutInflater inflater,
                             ViewGroup root,
                             boolean attachToRoot,
                             DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class by the layout id and returns it as its base
        // type, which is why the cast is needed. Passing attachToRoot as false lets a RecyclerView
        // add the row itself.
        return (ItemBundleRowBinding) DataBindingUtil.inflate(inflater,
                R.layout.item_bundle_row, root, attachToRoot, bindingComponent);
    }

    public static ItemBundleRowBinding bind(View view,
                             DataBindingComponent bindingComponent) {
        // The tag check runs before the constructor, so a view from another layout fails early
        // with its actual tag in the message.
        if (!"layout/item_bundle_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBundleRowBinding(bindingComponent, view);
    }

}
