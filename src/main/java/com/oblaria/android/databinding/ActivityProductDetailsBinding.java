/*
 * Binds the product-details screen layout: the constructor finds each of its views once and keeps
 * them in public final fields, so callers reach views without repeated lookups. Two static tables
 * drive the lookup. One maps layout view ids to array slots, and the other declares a nested
 * layout inside the details section, whose own binding becomes a child of this one. Dirty state
 * lives in a single flag word guarded by the instance lock, and invalidating, checking for pending
 * work and executing each also reach the child binding. No values are bound to views here, so
 * executing bindings only clears the flags and runs the child's bindings.
 */
package com.oblaria.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.customviews.ProgressView;
import com.oblaria.android.shop.product.views.QuantityView;
import com.oblaria.android.shop.product.views.SizeView;
import com.oblaria.android.shop.productlist.MCImageCarousel;
import com.oblaria.android.utils.LozengeView;
import com.oblaria.android.utils.StarRatingBar;

/**
 * Instances come from bind(), which checks the root's layout tag, or from the constructor
 * directly, which does not.
 */
public class ActivityProductDetailsBinding extends SimpleViewDataBinding {

    /**
     * Include table passed to mapBindings; it fixes the slot array at 56 entries and says which
     * slot holds the nested layout's binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout view id to its slot in the bindings array. Slots 0 to 2 are not listed: 0
     * and 1 are the tagged root and details layout, and 2 is filled from the include table.
     */
    private static final SparseIntArray sViewsWithIds;

    public final ImageView bundleStockImage;
    public final MCTextView bundleStockText;
    public final MCTextView pdpBasketButton;
    public final MCTextView pdpBottomBasket;
    public final ImageView pdpBottomClose;
    public final FrameLayout pdpBottomCloseLayout;
    public final RelativeLayout pdpBottomSheet;
    public final MCTextView pdpBottomShop;
    public final MCTextView pdpBottomText;
    public final LinearLayout pdpButtonsLayout;
    public final MCTextView pdpCollectionDescription;
    public final LinearLayout pdpCollectionLayout;
    public final LinearLayout pdpDetailsLayout;
    public final MCTextView pdpDropshipText;
    public final ItemPdpFurtherDetailsBinding pdpFurtherDetailsLayout;
    public final MCImageCarousel pdpImageCarousel;
    public final LozengeView pdpLozenge;
    public final RelativeLayout pdpMainLayout;
    public final ImageView pdpNextImage;
    public final RelativeLayout pdpNotFoundLayout;
    public final LinearLayout pdpPickersLayout;
    public final ImageView pdpPreviousImage;
    public final MCTextView pdpPrice;
    public final MCTextView pdpPriceLabel;
    public final MCTextView pdpProductCode;
    public final MCTextView pdpProductName;
    public final ProgressView pdpProgressLayout;
    public final MCTextView pdpQuantityLabel;
    public final QuantityView pdpQuantityPicker;
    public final StarRatingBar pdpRatingBar;
    public final LinearLayout pdpRatingLayout;
    public final MCTextView pdpRatingValue;
    public final LinearLayout pdpRelatedLayout;
    public final HorizontalScrollView pdpRelatedList;
    public final LinearLayout pdpRelatedListContainer;
    public final MCTextView pdpRelatedTitle;
    public final MCTextView pdpSavingText;
    public final LinearLayout pdpScrollContent;
    public final ScrollView pdpScrollview;
    public final MCTextView pdpSelectSizeLabel;
    public final ImageView pdpShare;
    public final SizeView pdpSizePicker;
    public final LinearLayout pdpSizePickerLayout;
    public final ImageView pdpStockImage;
    public final MCTextView pdpStockText;
    public final HorizontalScrollView pdpSwatchColours;
    public final LinearLayout pdpSwatchColoursContainer;
    public final MCTextView pdpVideoButtonText;
    public final RelativeLayout pdpVideoLayout;
    public final MCTextView pdpWasPrice;
    public final LinearLayout pdpWasPriceLayout;
    public final WebView pdpWebview;
    public final ImageView pdpWishlistButton;
    public final TextView productNotFound;
    public final ImageView wishListImageNocontent;
    /**
     * Root view from slot 0; the constructor clears its tag, which is why a second bind() on the
     * same root throws.
     */
    private final CoordinatorLayout mboundView0;
    /**
     * -1 sets every bit, so the binding starts dirty; invalidateAll replaces it with 2 and
     * executeBindings resets it to 0. Any nonzero value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = -1L;

    static {
        // 56 is the highest slot, 55, plus one; a view added at a new slot needs this value and
        // the count passed to mapBindings raised together.
        sIncludes = new ViewDataBinding.IncludedLayouts(56);
        // The view at slot 1 (pdpDetailsLayout) holds one include of item_pdp_further_details, and
        // the binding for that include is stored at slot 2.
        sIncludes.setIncludes(1, new String[]{"item_pdp_further_details"}, new int[]{2}, new int[]{R.layout.item_pdp_further_details});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pdp_main_layout, 3);
        sViewsWithIds.put(R.id.pdp_scrollview, 4);
        sViewsWithIds.put(R.id.pdp_scroll_content, 5);
        sViewsWithIds.put(R.id.pdp_image_carousel, 6);
        sViewsWithIds.put(R.id.pdp_lozenge, 7);
        sViewsWithIds.put(R.id.pdp_previous_image, 8);
        sViewsWithIds.put(R.id.pdp_next_image, 9);
        sViewsWithIds.put(R.id.pdp_share, 10);
        sViewsWithIds.put(R.id.pdp_swatch_colours, 11);
        sViewsWithIds.put(R.id.pdp_swatch_colours_container, 12);
        sViewsWithIds.put(R.id.pdp_product_name, 13);
        sViewsWithIds.put(R.id.pdp_rating_layout, 14);
        sViewsWithIds.put(R.id.pdp_rating_bar, 15);
        sViewsWithIds.put(R.id.pdp_rating_value, 16);
        sViewsWithIds.put(R.id.pdp_was_price_layout, 17);
        sViewsWithIds.put(R.id.pdp_was_price, 18);
        sViewsWithIds.put(R.id.pdp_saving_text, 19);
        sViewsWithIds.put(R.id.pdp_price_label, 20);
        sViewsWithIds.put(R.id.pdp_price, 21);
        sViewsWithIds.put(R.id.pdp_video_layout, 22);
        sViewsWithIds.put(R.id.pdp_video_button_text, 23);
        sViewsWithIds.put(R.id.pdp_webview, 24);
        sViewsWithIds.put(R.id.pdp_pickers_layout, 25);
        sViewsWithIds.put(R.id.pdp_quantity_label, 26);
        sViewsWithIds.put(R.id.pdp_quantity_picker, 27);
        sViewsWithIds.put(R.id.bundle_stock_image, 28);
        sViewsWithIds.put(R.id.bundle_stock_text, 29);
        sViewsWithIds.put(R.id.pdp_size_picker_layout, 30);
        sViewsWithIds.put(R.id.pdp_select_size_label, 31);
        sViewsWithIds.put(R.id.pdp_size_picker, 32);
        sViewsWithIds.put(R.id.pdp_collection_layout, 33);
        sViewsWithIds.put(R.id.pdp_collection_description, 34);
        sViewsWithIds.put(R.id.pdp_product_code, 35);
        sViewsWithIds.put(R.id.pdp_stock_image, 36);
        sViewsWithIds.put(R.id.pdp_stock_text, 37);
        sViewsWithIds.put(R.id.pdp_dropship_text, 38);
        sViewsWithIds.put(R.id.pdp_related_layout, 39);
        sViewsWithIds.put(R.id.pdp_related_title, 40);
        sViewsWithIds.put(R.id.pdp_related_list, 41);
        sViewsWithIds.put(R.id.pdp_related_list_container, 42);
        sViewsWithIds.put(R.id.pdp_buttons_layout, 43);
        sViewsWithIds.put(R.id.pdp_wishlist_button, 44);
        sViewsWithIds.put(R.id.pdp_basket_button, 45);
        sViewsWithIds.put(R.id.pdp_not_found_layout, 46);
        sViewsWithIds.put(R.id.wish_list_image_nocontent, 47);
        sViewsWithIds.put(R.id.product_not_found, 48);
        sViewsWithIds.put(R.id.pdp_bottom_sheet, 49);
        sViewsWithIds.put(R.id.pdp_bottom_close_layout, 50);
        sViewsWithIds.put(R.id.pdp_bottom_close, 51);
        sViewsWithIds.put(R.id.pdp_bottom_text, 52);
        sViewsWithIds.put(R.id.pdp_bottom_basket, 53);
        sViewsWithIds.put(R.id.pdp_bottom_shop, 54);
        sViewsWithIds.put(R.id.pdp_progress_layout, 55);
    }

    /**
     * Does not check the root's tag; bind() does that before calling here.
     */
    public ActivityProductDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Walks the view tree once and returns an array with each view at its slot. For example,
        // R.id.pdp_price maps to 21, so bindings[21] is cast to MCTextView for pdpPrice below.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds);
        this.bundleStockImage = (ImageView) bindings[28];
        this.bundleStockText = (MCTextView) bindings[29];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Clearing the root's tag removes the layout marker that bind() tests, so binding the same
        // root a second time throws.
        this.mboundView0.setTag(null);
        this.pdpBasketButton = (MCTextView) bindings[45];
        this.pdpBottomBasket = (MCTextView) bindings[53];
        this.pdpBottomClose = (ImageView) bindings[51];
        this.pdpBottomCloseLayout = (FrameLayout) bindings[50];
        this.pdpBottomSheet = (RelativeLayout) bindings[49];
        this.pdpBottomShop = (MCTextView) bindings[54];
        this.pdpBottomText = (MCTextView) bindings[52];
        this.pdpButtonsLayout = (LinearLayout) bindings[43];
        this.pdpCollectionDescription = (MCTextView) bindings[34];
        this.pdpCollectionLayout = (LinearLayout) bindings[33];
        this.pdpDetailsLayout = (LinearLayout) bindings[1];
        // Slot 1 has no entry in the id map; its tag is cleared after lookup, like the root's.
        this.pdpDetailsLayout.setTag(null);
        this.pdpDropshipText = (MCTextView) bindings[38];
        this.pdpFurtherDetailsLayout = (ItemPdpFurtherDetailsBinding) bindings[2];
        // Registers the included binding as a child of this one, so rebinds it requests are routed
        // through this binding.
        this.setContainedBinding(this.pdpFurtherDetailsLayout);
        this.pdpImageCarousel = (MCImageCarousel) bindings[6];
        this.pdpLozenge = (LozengeView) bindings[7];
        this.pdpMainLayout = (RelativeLayout) bindings[3];
        this.pdpNextImage = (ImageView) bindings[9];
        this.pdpNotFoundLayout = (RelativeLayout) bindings[46];
        this.pdpPickersLayout = (LinearLayout) bindings[25];
        this.pdpPreviousImage = (ImageView) bindings[8];
        this.pdpPrice = (MCTextView) bindings[21];
        this.pdpPriceLabel = (MCTextView) bindings[20];
        this.pdpProductCode = (MCTextView) bindings[35];
        this.pdpProductName = (MCTextView) bindings[13];
        this.pdpProgressLayout = (ProgressView) bindings[55];
        this.pdpQuantityLabel = (MCTextView) bindings[26];
        this.pdpQuantityPicker = (QuantityView) bindings[27];
        this.pdpRatingBar = (StarRatingBar) bindings[15];
        this.pdpRatingLayout = (LinearLayout) bindings[14];
        this.pdpRatingValue = (MCTextView) bindings[16];
        this.pdpRelatedLayout = (LinearLayout) bindings[39];
        this.pdpRelatedList = (HorizontalScrollView) bindings[41];
        this.pdpRelatedListContainer = (LinearLayout) bindings[42];
        this.pdpRelatedTitle = (MCTextView) bindings[40];
        this.pdpSavingText = (MCTextView) bindings[19];
        this.pdpScrollContent = (LinearLayout) bindings[5];
        this.pdpScrollview = (ScrollView) bindings[4];
        this.pdpSelectSizeLabel = (MCTextView) bindings[31];
        this.pdpShare = (ImageView) bindings[10];
        this.pdpSizePicker = (SizeView) bindings[32];
        this.pdpSizePickerLayout = (LinearLayout) bindings[30];
        this.pdpStockImage = (ImageView) bindings[36];
        this.pdpStockText = (MCTextView) bindings[37];
        this.pdpSwatchColours = (HorizontalScrollView) bindings[11];
        this.pdpSwatchColoursContainer = (LinearLayout) bindings[12];
        this.pdpVideoButtonText = (MCTextView) bindings[23];
        this.pdpVideoLayout = (RelativeLayout) bindings[22];
        this.pdpWasPrice = (MCTextView) bindings[18];
        this.pdpWasPriceLayout = (LinearLayout) bindings[17];
        this.pdpWebview = (WebView) bindings[24];
        this.pdpWishlistButton = (ImageView) bindings[44];
        this.productNotFound = (TextView) bindings[48];
        this.wishListImageNocontent = (ImageView) bindings[47];
        this.setRootTag(root);
        // Must stay after the field assignments, because invalidateAll dereferences
        // pdpFurtherDetailsLayout and would throw NullPointerException if it ran first.
        this.invalidateAll();
    }

    /**
     * Marks this binding dirty and cascades the mark to the child before requesting a rebind, so
     * the rebind finds both pending.
     */
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the only flag this binding uses; hasPendingBindings needs just a nonzero value.
            this.mDirtyFlags = 2;
        }
        this.pdpFurtherDetailsLayout.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reads the child outside the lock; the result is true when either this binding or the
        // included one has work pending.
        if (this.pdpFurtherDetailsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No view in this layout takes a bound value, so the only work is clearing the flags and
     * running the child's bindings.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs the child's pending bindings inline, as part of this pass.
        ViewDataBinding.executeBindingsOn(this.pdpFurtherDetailsLayout);
    }

    public static ActivityProductDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        // This check comes first because the constructor clears the tag it reads. A view from
        // another layout, or one already bound, reaches the exception, whose message shows the tag
        // actually found.
        if (!"layout/activity_product_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new ActivityProductDetailsBinding(bindingComponent, view);
    }
}
