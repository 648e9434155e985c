/*
 * Shows one product of a bundle as a row: its name, rating, colour swatches, size picker, image
 * carousel, stock state and prices. setProduct must be called before anything else, because it
 * creates the BundleProduct, its ProductManager and the update callback that every other method
 * reads. Colour and size taps change the selection stored in the BundleProduct and then call
 * refreshView, which rebuilds every section and notifies the callback. In collection mode,
 * quantity changes reach the callback as well, unless a size still has to be picked.
 */
package com.oblaria.android.shop.product.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.databinding.ItemBundleRowBinding;
import com.oblaria.android.databinding.ItemBundleSwatchColourViewBinding;
import com.oblaria.android.shop.product.ProductDetailsActivity;
import com.oblaria.android.shop.product.model.ProductDetails;
import com.oblaria.android.shop.product.model.ProductManager;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BundleRow extends RelativeLayout {
    /**
     * Inflated once in init and attached to this layout; the setters only update its child views
     * and never replace it.
     */
    ItemBundleRowBinding binding;
    ProductManager manager;
    BundlesContainer.BundleProduct bundleProduct;
    /**
     * When true, the row hides the rating and shows a quantity picker; otherwise the row counts as
     * exactly one item.
     */
    private boolean collection;
    /**
     * Set by setProduct and called at the end of each refreshView, so refreshView needs setProduct
     * to have run first.
     */
    private BundleItemInterface updateInterface;

    public BundleRow(Context context) {
        super(context);
        init();
    }

    private void init() {
        binding = ItemBundleRowBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Outside collection mode, the value in the quantity view is ignored and the row always counts
     * as 1.
     */
    public int getQuantity(){
        return collection ? binding.bundleQuantity.getQuantity(): 1;
    }

    public ProductDetails getSelectedVariant(){
        return bundleProduct.getSelectedVariant();
    }

    public BundlesContainer.BundleProduct getBundleProduct(){
        return bundleProduct;
    }

    public String getProductName(){
        return bundleProduct.getProductManager().getProductName();
    }

    public void setProduct(ProductDetails product, boolean collection, final BundleItemInterface interf) {
        this.collection = collection;
        updateInterface = interf;
        bundleProduct = new BundlesContainer.BundleProduct(product);
        manager = bundleProduct.getProductManager();
        // The cast requires the row to be created with a ProductDetailsActivity as its context;
        // any other context throws ClassCastException.
        manager.setMasterProduct(((ProductDetailsActivity) getContext()).getMasterProduct());
        if (collection) {
            binding.bundleRatingLayout.setVisibility(View.GONE);
            binding.bundleStockLayout.setGravity(Gravity.LEFT);
            binding.bundleQuantity.setVisibility(View.VISIBLE);
            // Read once during setup and captured by the listener, so the picker's click handler
            // puts back this starting value and not the last value the user chose.
            final int quantity = binding.bundleQuantity.getQuantity();
            binding.bundleQuantity.setOnQuantityChangedListener(new QuantityView.OnQuantityChangedListener() {
                @Override
                public void quantityChanged(int qty) {
                    // A non-zero quantity on a product that has sizes but no chosen size opens the
                    // size picker instead of notifying. For example, raising the quantity from 0
                    // to 1 before choosing a size opens the picker. Setting the quantity to 0
                    // always notifies.
                    if(bundleProduct.hasSizeVariants()&&
                            !bundleProduct.hasSelectedSize()&& qty != 0){
                        binding.bundleSize.showSizePicker(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                binding.bundleQuantity.setQuantity(quantity);
                            }
                        });
                    } else{
                        interf.onBundleItemUpdate();
                    }
                }
            });
        }
        // The setters read the selected variant and the manager built above, so they must run
        // after bundleProduct is assigned.
        setNameAndRating();
        setColorSwatch(bundleProduct, binding);
        setSizeVariants(bundleProduct, binding);
        setImages(bundleProduct, binding);
        setStock(bundleProduct, binding);
        setPrices(bundleProduct, binding);
        binding.bundleName.setText(manager.getProductName());
    }

    private void setNameAndRating() {
        binding.bundleName.setText(manager.getProductName());
        binding.bundleRatingBar.setRating(manager.getRating());
        // The raw rating is divided by 100 before it is shown, so a stored 450 is displayed as
        // 4.5. The value text is hidden when the result is 0 or less.
        float rating = manager.getRating() / 100.0F;
        binding.bundleRatingBar.setRating(rating);
        binding.bundleRatingValue.setText(String.valueOf(rating));
        binding.bundleRatingValue.setVisibility(rating > 0 ? VISIBLE : GONE);
        binding.bundleRatingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView webView = new WebView(getContext());
                new AlertDialog.Builder(getContext())
                        .setNegativeButton(android.R.string.cancel, null)
                        .setView(webView)
                        .show();
                // The review HTML is loaded after the dialog is shown, with no base URL, so any
                // relative links in it have nothing to resolve against.
                webView.loadDataWithBaseURL(null, manager.getReviews(), "text/html", "utf-8", null);
            }
        });
    }

    private void setImages(BundlesContainer.BundleProduct product, ItemBundleRowBinding binding) {
        ProductManager manager = product.getProductManager();
        ArrayList<String> imageUrls = new ArrayList<>();
        String imageBaseUrl = SettingsManager.getInstance().getUrl("ProductImageURL");
        for (String imgId : manager.getImages()) {
            String url = imageBaseUrl.replace("{ID}", imgId)
                    .replace("{WIDTH}", SettingsManager.getInstance().getString("ProductImageURLWidthParameter"))
                    .replace("{WIDTH}", String.valueOf(Utils.convertDpToPixel(90.0F)))
                    .replace("{HEIGHT}", SettingsManager.getInstance().getString("ProductImageURLHeightParameter"))
                    .replace("{HEIGHT}", String.valueOf(Utils.convertDpToPixel(108.0F)));
            imageUrls.add(url);
        }
        // The carousel gets the manager's raw image ids, together with a GOTO_PRODUCT action built
        // from the product id.
        String action = MCActionManager.buildAction("GOTO_PRODUCT", manager.getPid());
        binding.bundleImageCarousel.setImageUrls(action, manager.getImages());
    }

    private void setStock(BundlesContainer.BundleProduct bundle, ItemBundleRowBinding binding) {
        // The stock icon, the quantity cap and the stock text all come from the selected variant,
        // so they change after each colour or size pick.
        binding.bundleStockImage.setImageResource(bundle.getSelectedVariant().isInStock() ? R.mipmap.in_stock : R.mipmap.not_in_stock);
        // An in-stock variant is capped at the PDPMaximumNumberOfQuantity setting, which defaults
        // to 30; an out-of-stock variant is capped at 0.
        binding.bundleQuantity.setMaxQuantity(bundle.getSelectedVariant().isInStock() ?
                SettingsManager.getInstance().getInteger("PDPMaximumNumberOfQuantity", 30) : 0);
        binding.bundleStockText.setText(bundle.getSelectedVariant().getStockText());
    }

    private void setPrices(BundlesContainer.BundleProduct bundle, ItemBundleRowBinding binding) {
        ProductManager manager = bundle.getProductManager();
        // The was price and the saving text appear only when the current minimum price is below
        // the was minimum; otherwise both are hidden.
        if (manager.getIsMin() < manager.getWasMin()) {
            binding.bundleWasPriceLayout.setVisibility(View.VISIBLE);
            String wasPriceString = manager.getWasText().concat(" ").concat(manager.getWasPrice());
            SpannableString spanString = new SpannableString(wasPriceString);
            // The strikethrough starts after the label and its space. With "Was" and "20.00" the
            // text is "Was 20.00", and the span covers 4 to 9, which strikes only the price.
            spanString.setSpan(new StrikethroughSpan(), manager.getWasText().length() + 1, wasPriceString.length(), 0);
            binding.bundleWasPrice.setText(spanString);
            binding.bundleSavingText.setText(manager.getSavingText());
            binding.bundleSavingText.setVisibility(VISIBLE);
        }
        else {
            binding.bundleWasPriceLayout.setVisibility(View.GONE);
            binding.bundleSavingText.setVisibility(View.GONE);
        }
        binding.bundlePrice.setText(manager.getPrice());
    }

    private void setSizeVariants(final BundlesContainer.BundleProduct bundle, final ItemBundleRowBinding binding) {
        ArrayList<ProductDetails> sizes = bundle.getProductManager().getSizes();
        if (!CollectionsUtils.isEmpty(sizes)) {
            binding.bundleSize.setVisibility(View.VISIBLE);
            // The picker is set up with whether a size has been chosen, the size labels and the
            // stored position, so the current choice stays visible after each refresh.
            binding.bundleSize.init(bundle.hasSelectedSize(),
                    bundle.getProduct().getSizeValues(sizes),
                    bundle.getSelectedSizeVariantPosition(),
                    new SizeView.SizeSelectInterface() {
                        @Override
                        public void onItemSelected() {
                            int pos = binding.bundleSize.getSelectedItem();
                            // The choice is stored in the BundleProduct before refreshView,
                            // because refreshView rebuilds this picker from that stored state.
                            bundle.setHasSelectedSize(true);
                            bundle.setSelectedSizeVariantPosition(pos);
                            binding.bundleSize.onItemSelected(pos);
                            refreshView(bundle, binding);
                        }
                    });
        }
        else {
            binding.bundleSize.setVisibility(View.GONE);
        }
    }

    private void setColorSwatch(final BundlesContainer.BundleProduct bundle, final ItemBundleRowBinding binding) {
        ProductManager manager = bundle.getProductManager();
        // Clearing the container first stops each refresh from adding a second set of swatches.
        binding.bundleColoursContainer.removeAllViews();
        if (!CollectionsUtils.isEmpty(manager.getColours())) {
            binding.bundleColours.setVisibility(View.VISIBLE);
            final ArrayList<ProductDetails> colours = manager.getColours();
            for (final ProductDetails detail : colours) {
                ItemBundleSwatchColourViewBinding colourBinding = ItemBundleSwatchColourViewBinding.inflate(LayoutInflater.from(getContext()));
                // A hex colour is used when present; otherwise the swatch image is loaded from its
                // URL.
                if (!TextUtils.isEmpty(detail.getHex())) {
                    colourBinding.swatchCircle.setColor(detail.getHex());
                }
                else {
                    downloadColourSwatch(detail.getSwatch(), colourBinding.swatchCircle.getView());
                }
                // For products without both size and colour: the selected swatch shows the
                // inventory icon when in stock and the clock icon when not, and an unselected
                // swatch shows the clock icon only when out of stock.
                if (!bundle.hasSizeAndColour()) {
                    // indexOf returns the first equal element, so two equal colour entries share
                    // one position.
                    if (bundle.getSelectedColourVariantPosition() == colours.indexOf(detail)) {
                        colourBinding.swatchSelectedBackground.setVisibility(View.VISIBLE);
                        colourBinding.swatchStockIcon.setImageResource(detail.isInStock() ? R.drawable.inventory_ic : R.drawable.access_time);
                    }
                    else {
                        colourBinding.swatchSelectedBackground.setVisibility(View.INVISIBLE);
                        colourBinding.swatchStockIcon.setImageResource(detail.isInStock() ? 0 : R.drawable.access_time);
                    }
                }
                else {
                    // For products with both size and colour, the selected swatch takes its stock
                    // state from the selected variant, and an unselected swatch shows the
                    // out-of-stock mark only when none of its sizes is in stock.
                    if (bundle.getSelectedColourVariantPosition() != colours.indexOf(detail)) {
                        colourBinding.swatchSelectedBackground.setVisibility(View.INVISIBLE);
                        // A colour counts as available when any of its sizes is in stock
                        boolean inStock = false;
                        for (ProductDetails size : detail.getSizes()) {
                            if (size.isInStock()) {
                                inStock = true;
                                break;
                            }
                        }
                        colourBinding.swatchStockIcon.setImageResource(inStock ? 0 : R.drawable.swatch_out_of_stock);
                    }
                    else {
                        colourBinding.swatchSelectedBackground.setVisibility(View.VISIBLE);
                        colourBinding.swatchStockIcon.setImageResource(bundle.getSelectedVariant().isInStock() ? R.drawable.swatch_in_stock : R.drawable.swatch_out_of_stock);
                    }
                }
                colourBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bundle.setSelectedColourVariantPosition(colours.indexOf(detail));
                        // A new colour clears the size choice and resets the size position to 0,
                        // so the user has to choose a size again for that colour.
                        bundle.setHasSelectedSize(false);
                        bundle.setSelectedSizeVariantPosition(0);
                        refreshView(bundle, binding);
                    }
                });
                binding.bundleColoursContainer.addView(colourBinding.getRoot());
            }
        }
        else {
            binding.bundleColours.setVisibility(View.GONE);
        }
    }

    private void downloadColourSwatch(String swatchUrl, ImageView view) {
        // The image is resized to the view's layout-param width and height and passed through
        // CircleTransformation before it is shown.
        Picasso.with(getContext()).
                load(swatchUrl).
                resize(view.getLayoutParams().width, view.getLayoutParams().height).
                transform(new CircleTransformation()).
                into(view);
    }

    final void refreshView(BundlesContainer.BundleProduct bundle, final ItemBundleRowBinding binding) {
        // checkForVariants runs first so that the setters below read the variant that matches the
        // new colour and size positions.
        bundle.checkForVariants();
        setNameAndRating();
        setColorSwatch(bundle, binding);
        setSizeVariants(bundle, binding);
        setImages(bundle, binding);
        setStock(bundle, binding);
        setPrices(bundle, binding);
        updateInterface.onBundleItemUpdate();
    }


    /**
     * Called after a quantity change is accepted and after every refreshView.
     */
    public interface BundleItemInterface{
        void onBundleItemUpdate();
    }
}
