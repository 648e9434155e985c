/*
 * Builds a vertical list of product rows for a bundle or collection and answers questions about
 * the whole set by reading those rows. init adds a header only when the set is not a collection,
 * then one BundleRow per product with a dashed separator between neighbouring rows. Every query
 * method (prices, stock, pre-order, size selection, add to bag) walks the child views and counts
 * only BundleRow children, so the header and separators never affect results. The collection flag
 * decides whether adding to the bag depends on per-row quantities or on stock, and which quantity
 * each basket item gets. BundleProduct pairs one product with its chosen colour and size variant
 * and a ProductManager aimed at that variant.
 */
package com.oblaria.android.shop.product.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.customviews.MCTextView;
import com.oblaria.android.shop.product.model.ProductDetails;
import com.oblaria.android.shop.product.model.ProductManager;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BundlesContainer extends LinearLayout {

    /**
     * Only the values are used; rows appear in the map's iteration order, which for a HashMap does
     * not follow insertion order.
     */
    private HashMap<String, ProductDetails> products;
    /**
     * True means each row keeps its own quantity and no header is shown; false means a fixed
     * bundle sharing one quantity.
     */
    private boolean collection;
    /**
     * Handed to every row unchanged; this class never calls it itself.
     */
    private BundleRow.BundleItemInterface updateInterface;


    /**
     * Builds all child views at once, so products must be non-null and complete before
     * construction.
     */
    public BundlesContainer(Context context, HashMap<String, ProductDetails> products, boolean collection, BundleRow.BundleItemInterface updateInterface) {
        super(context);
        init(products, collection, updateInterface);
    }

    /**
     * Adds views without removing existing children, so a second call appends another header and
     * another full set of rows.
     */
    public void init(HashMap<String, ProductDetails> products, boolean collection, BundleRow.BundleItemInterface updateInterface) {
        this.products = products;
        this.collection = collection;
        this.updateInterface = updateInterface;
        setOrientation(VERTICAL);

        if (!collection) addView(headerLayout());

        // A separator is added only when another product follows, so n products give n - 1 lines,
        // e.g. three products give row, line, row, line, row.
        Iterator<ProductDetails> productIterator = products.values().iterator();
        while (productIterator.hasNext()) {
            addProductToView(productIterator.next());
            if (productIterator.hasNext()) addView(dashedLineView());
        }
    }

    /**
     * Each row gets the same collection flag and callback as the container.
     */
    private void addProductToView(ProductDetails product) {
        BundleRow row = new BundleRow(getContext());
        row.setProduct(product, collection, updateInterface);
        addView(row);
    }

    /**
     * Full-width header whose text comes from the PDPBundleHeader setting; horizontal padding is
     * twice the vertical, 18dp against 9dp, converted to pixels.
     */
    private LinearLayout headerLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(headerLayoutParams);
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099755));
        MCTextView headerText = new MCTextView(getContext());
        headerText.setTextSize(15);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(ContextCompat.getColor(getContext(), R.color.pdp_text));
        int paddingDp = Utils.convertDpToPixel(9f);
        headerText.setPadding(2 * paddingDp, paddingDp, 2 * paddingDp, paddingDp);
        headerText.setText(SettingsManager.getInstance().getString("PDPBundleHeader"));
        layout.addView(headerText);
        return layout;
    }

    /**
     * A 4dp-tall separator inset 23dp from each side, drawn by a background drawable.
     */
    private View dashedLineView() {
        View view = new View(getContext());
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(4));
        int marginSide = Utils.convertDpToPixel(23f);
        lineLayoutParams.setMargins(marginSide, 0, marginSide, 0);
        view.setLayoutParams(lineLayoutParams);
        int paddingTop = Utils.convertDpToPixel(5f);
        view.setPadding(0, paddingTop, 0, paddingTop);

        // software layer so the dashed drawable is rendered
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.requestLayout();
        view.setBackground(getResources().getDrawable(2131231007, null));
        return view;
    }

    /**
     * The product rows, in display order, without the header and separators.
     */
    public ArrayList<BundleRow> getBundleRows() {
        ArrayList<BundleRow> rows = new ArrayList<>();
        for (int b = 0; b < getChildCount(); b++) {
            if (getChildAt(b) instanceof BundleRow) {
                rows.add((BundleRow) getChildAt(b));
            }
        }
        return rows;
    }

    /**
     * Sums quantity times the selected variant's getIsMin for each row, e.g. quantities 1 and 2 at
     * prices 10 and 5 give 1*10 + 2*5 = 20; the result follows whatever variant each row currently
     * has selected.
     */
    public double getTotalPrice() {
        double bundleTotalPrice = 0;
        for (int b = 0; b < getChildCount(); b++) {
            if (getChildAt(b) instanceof BundleRow) {
                BundleRow row = (BundleRow) getChildAt(b);
                bundleTotalPrice += (row.getQuantity() * row.getSelectedVariant().getIsMin());
            }
        }
        return bundleTotalPrice;
    }

    /**
     * Adds each row's getWasMin once, ignoring the row quantity that getTotalPrice multiplies in.
     */
    public double getBundleWasPrice() {
        double bundleTotalWasPrice = 0;
        for (int b = 0; b < getChildCount(); b++) {
            if (getChildAt(b) instanceof BundleRow) {
                BundleRow row = (BundleRow) getChildAt(b);
                bundleTotalWasPrice += row.getBundleProduct().getProductManager().getWasMin();
            }
        }
        return bundleTotalWasPrice;
    }

    //check if anything is selected
    public boolean enableAddToBag() {
        boolean enable = false;
        if (collection) {
            for (int b = 0; b < getChildCount(); b++) {
                if (getChildAt(b) instanceof BundleRow && ((BundleRow) getChildAt(b)).getQuantity() > 0) {
                    return true;
                }
            }
        } else {
            return isInStock();
        }
        return enable;
    }

    /**
     * Returns false and leaves the basket untouched when enableAddToBag fails; otherwise returns
     * true after adding one basket item per row with a positive quantity, however many that turns
     * out to be.
     */
    public boolean addToBag(int quantityItem) {

        if (!enableAddToBag()) return false;

        for (int b = 0; b < getChildCount(); b++) {
            if (getChildAt(b) instanceof BundleRow) {
                BundleRow row = (BundleRow) getChildAt(b);

                if (row.getQuantity() > 0) {
                    ProductManager manager = row.getBundleProduct().getProductManager();
                    // The image list is copied into an array because BasketViewItem takes a String
                    // array.
                    String[] images = new String[manager.getImages().size()];
                    images = manager.getImages().toArray(images);

                    // Ids, prices, lozenge and shipment id come from the row's ProductManager, so
                    // they reflect whichever variant its BundleProduct last selected; collections
                    // send each row's own quantity, bundles send quantityItem for every row.
                    BasketViewItem basketViewItem = new BasketViewItem(
                            manager.getMasterPid(),
                            manager.getPid(),
                            manager.getProductName(),
                            "",
                            "",
                            manager.getIsMin(),
                            manager.getWasMin(),
                            manager.getLozenge(),
                            images,
                            collection ? row.getQuantity() : quantityItem,
                            manager.getShipmentId());
                    MCBasketManager.INSTANCE.addItem(basketViewItem);
                }
            }
        }
        return true;
    }

    /**
     * Stops at the first row whose selected variant is out of stock and returns false; with no
     * rows it returns true.
     */
    public boolean isInStock() {
        boolean stock = false;
        for (int b = 0; b < getChildCount(); b++) {
            if (getChildAt(b) instanceof BundleRow) {
                boolean inStock = ((BundleRow)getChildAt(b)).getSelectedVariant().isInStock();
                if (!inStock) return stock;
            }
        }
        return true;
    }

    /**
     * True only when all rows are in stock and at least one selected variant is a pre-order; any
     * out-of-stock row makes it false.
     */
    public boolean isPreOrder() {
        boolean isPreOrder = false;
        if (isInStock()) {
            for (int b = 0; b < getChildCount(); b++) {
                if (getChildAt(b) instanceof BundleRow && ((BundleRow)getChildAt(b)).getSelectedVariant().isPreOrder()) {
                    return true;
                }
            }
        }
        return isPreOrder;
    }

    /**
     * The saving is truncated to a whole percent, e.g. was 50 and total 40 give (50 - 40) / 50 *
     * 100 = 20, which replaces {PERCENTAGE_VALUE} in the PDPBundleSavingText setting; at or above
     * the SavingsPercentageLimit setting an empty string is returned instead.
     */
    public String getBundleSavingText() {
        String savingText = SettingsManager.getInstance().getString("PDPBundleSavingText");
        int percentageSaving = (int)((getBundleWasPrice() - getTotalPrice()) / getBundleWasPrice() * 100);
        String savingPrice = savingText.replace("{PERCENTAGE_VALUE}", String.valueOf(percentageSaving));

        if (percentageSaving >= SettingsManager.getInstance().getInteger("SavingsPercentageLimit")) savingPrice = "";

        return savingPrice;
    }

    /**
     * Returns false at the first row whose product has sizes but no chosen size; rows without
     * sizes never block, and no rows gives true.
     */
    public boolean hasSizeVariantsAndSizeSelected() {
        boolean isSelected = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BundleRow) {
                BundleProduct product = ((BundleRow)getChildAt(i)).getBundleProduct();
                if (product.hasSizes) {
                    if (!product.hasSelectedSize)
                        return isSelected;
                }
            }
        }
        return true;
    }

    /**
     * Among pre-order rows, returns the date string of the one with the largest timestamp, e.g.
     * timestamps 100 and 200 yield the second row's date; the first row seeds the search, and an
     * empty date string counts as no seed, so the next pre-order row replaces it whatever its
     * timestamp. Returns empty when isPreOrder is false.
     */
    public String getPreOrderDate() {
        String date = "";
        long dateTimeStamp = 0;
        if (isPreOrder()) {
            for (int b = 0; b < getChildCount(); b++) {
                if (getChildAt(b) instanceof BundleRow) {
                    BundleRow row = (BundleRow) getChildAt(b);
                    if (row.getSelectedVariant().isPreOrder()) {
                        if(android.text.TextUtils.isEmpty(date)) {
                            date = row.getSelectedVariant().getPreOrderDate();
                            dateTimeStamp = row.getSelectedVariant().getPreOrderTimestamp();
                        } else {
                            long timeStamp = row.getSelectedVariant().getPreOrderTimestamp();
                            if(timeStamp > dateTimeStamp) {
                                date = row.getSelectedVariant().getPreOrderDate();
                                dateTimeStamp = timeStamp;
                            }
                        }
                    }
                }
            }
        }
        return date;
    }

    /**
     * Holds one product, the indices of its chosen colour and size (both starting at 0) and a
     * ProductManager that pricing and basket code read.
     */
    static class BundleProduct {

        private ProductDetails product;
        private ProductDetails variant;
        private ProductManager manager;
        /**
         * Set only by checkForVariants, once the selected colour turns out to have sizes.
         */
        private boolean hasSizeAndColour;
        /**
         * Package-visible so the container reads both flags directly; hasSizes is only ever set to
         * true, never cleared.
         */
        boolean hasSizes;
        boolean hasSelectedSize;

        private int selectedColourVariantPosition = 0;
        private int selectedSizeVariantPosition = 0;

        public BundleProduct(ProductDetails product) {
            this.product = product;
            initVariants();
        }

        /**
         * Picks the colour at the current index (0 at construction) or, without colours, the
         * product itself, and marks hasSizes if either that variant or the product lists sizes.
         */
        private void initVariants() {
            manager = new ProductManager();

            if (!CollectionsUtils.isEmpty(product.getColours())) {
                variant = product.getColours().get(selectedColourVariantPosition);
                manager.setVariant(variant);
                manager.setProduct(product);
            } else {
                variant = product;
                manager.setVariant(variant);
                manager.setProduct(product);
            }

            if (!CollectionsUtils.isEmpty(variant.getSizes()) || !CollectionsUtils.isEmpty(product.getSizes()))
                hasSizes = true;
        }

        /**
         * Re-derives the variant from the stored indices, so it must run after the index setters
         * for a new choice to take effect; colours win over sizes, and a product with neither uses
         * itself.
         */
        public void checkForVariants() {
            if (!CollectionsUtils.isEmpty(product.getColours())) {
                variant = product.getColours().get(selectedColourVariantPosition);
                manager.setVariant(variant);
                manager.setProduct(product);

                if (!CollectionsUtils.isEmpty(variant.getSizes())) {
                    hasSizeAndColour = true;

                    // A size replaces the colour only after one is chosen and its index fits the
                    // manager's size list; then the colour becomes the manager's product, the size
                    // its variant and the original product its master, e.g. colour 1 and size 2
                    // give colours[1].sizes[2].
                    if (hasSelectedSize && (selectedSizeVariantPosition < manager.getSizes().size())) {
                        manager.setProduct(variant);
                        variant = variant.getSizes().get(selectedSizeVariantPosition);
                        manager.setVariant(variant);
                        manager.setMasterProduct(product);
                    }
                }
            } else if (!CollectionsUtils.isEmpty(product.getSizes())) {
                // Without colours the size index is used even before any size is chosen, so index
                // 0 picks the first size.
                variant = product.getSizes().get(selectedSizeVariantPosition);
                manager.setVariant(variant);
                manager.setProduct(product);
                hasSizes = true;
            } else {
                variant = product;
                manager.setVariant(product);
                manager.setProduct(product);
            }
        }

        public boolean hasSizeAndColour() {
            return hasSizeAndColour;
        }

        ProductDetails getProduct() {
            return product;
        }

        ProductManager getProductManager() {
            return manager;
        }

        ProductDetails getSelectedVariant() {
            return variant;
        }

        /**
         * The index setters only store values; checkForVariants applies them.
         */
        void setSelectedSizeVariantPosition(int selectedSizeVariantPosition) {
            this.selectedSizeVariantPosition = selectedSizeVariantPosition;
        }

        void setSelectedColourVariantPosition(int selectedColourVariantPosition) {
            this.selectedColourVariantPosition = selectedColourVariantPosition;
        }

        public boolean hasSizeVariants() {
            return hasSizes;
        }

        public boolean hasSelectedSize() {
            return hasSelectedSize;
        }

        public void setHasSelectedSize(boolean hasSelectedSize) {
            this.hasSelectedSize = hasSelectedSize;
        }

        int getSelectedColourVariantPosition() {
            return selectedColourVariantPosition;
        }

        int getSelectedSizeVariantPosition() {
            return selectedSizeVariantPosition;
        }

    }
}
