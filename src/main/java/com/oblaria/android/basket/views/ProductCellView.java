/*
 * Renders one basket line: a swipeable pager of product images with an indicator, then name, size,
 * colour swatch, messages, lozenge, prices, saving text and quantity. init wires optional quantity
 * and delete listeners for the editable basket. initForCheckout hides those controls and switches
 * to a read-only checkout-sheet layout. Both store the item in basketViewItem first, because
 * setForCheckoutSheet and the pager adapter read it. Images come from the item's thumbnail ids;
 * when there are none, a request for free-product images fills the pager later. The nested adapter
 * turns each id into a URL from a settings template and loads it with Picasso.
 */
package com.oblaria.android.basket.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.support.v4.view.PagerAdapter;

import com.android.volley.VolleyError;
import com.facebook.widget.ProfilePictureView;
import com.oblaria.android.MCActionManager;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.basket.FreeProduct;
import com.oblaria.android.databinding.ViewProductCellBinding;
import com.oblaria.android.shop.product.views.CircleTransformation;
import com.oblaria.android.shop.product.views.QuantityView;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.MCSimpleImageView;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class ProductCellView extends LinearLayout {

    /**
     * Package-private so the nested adapter can read the pager's layout params through it.
     */
    ViewProductCellBinding binding;
    /**
     * Set by init or initForCheckout. setForCheckoutSheet and the adapter's instantiateItem
     * dereference it, so it must be assigned before either runs.
     */
    BasketViewItem basketViewItem;

    public ProductCellView(Context context) {
        this(context, null, 0, 0);
    }

    public ProductCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        binding = ViewProductCellBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * A null listener hides its control instead of wiring it. goToProductPage is true here, so
     * tapping an image opens the product.
     */
    public void init(BasketViewItem item,
                     QuantityView.OnQuantityChangedListener quantityListener,
                     View.OnClickListener onDeleteClickListener) {
        basketViewItem = item;
        setProductImages(item, true);
        setProductDetails(item);

        // These checks run after setProductDetails, which sets productCellDelete to VISIBLE or
        // INVISIBLE, so GONE for a null listener is the final state.
        if (quantityListener != null) {
            binding.productCellQuantity.setOnQuantityChangedListener(quantityListener);
        } else {
            binding.productCellQuantity.setVisibility(GONE);
        }

        if (onDeleteClickListener != null) {
            binding.productCellDelete.setOnClickListener(onDeleteClickListener);
        } else {
            binding.productCellDelete.setVisibility(GONE);
        }
    }

    public void initForCheckout(BasketViewItem item) {
        basketViewItem = item;
        // Passing false keeps the images from opening the product page.
        setProductImages(item, false);
        setProductDetails(item);
        binding.productCellQuantity.setVisibility(GONE);
        binding.productCellDelete.setVisibility(GONE);
        // Runs after basketViewItem is assigned above, since setForCheckoutSheet reads its
        // thumbnails.
        setForCheckoutSheet(true);
        // Removes the GOTO_PRODUCT listener that setProductDetails just attached, so the name is
        // not a link on the checkout sheet.
        binding.productCellName.setOnClickListener(null);
    }


    public void setProductImages(final BasketViewItem item, final boolean goToProductPage) {
        // Arrays.asList returns a fixed-size view. Copying it into an ArrayList makes the list
        // growable, so the network callback can addAll to it.
        final ArrayList<String> list = new ArrayList<>(Arrays.asList(item.getImageThumbs()));
        // The indicator shows only for two or more images.
        binding.productCellIndicator.setVisibility( list.size() > 1 ? VISIBLE : GONE);

        if (!CollectionsUtils.isEmpty(list)) {
            binding.productCellViewpager.setAdapter(new ProductViewCellAdapter(this, list, goToProductPage));
            binding.productCellIndicator.setViewPager(binding.productCellViewpager);
            binding.productCellIndicator.requestLayout();
        } else {
            // With no thumbnails, images are fetched by product id. The callback captures list and
            // goToProductPage, and on error the pager is left without an adapter.
            ApiCheckoutRestClient.INSTANCE.getFreeProductImages(ProfilePictureView.TAG,
                    item.getProductId(),
                    new ApiResponseListener<FreeProduct>() {
                        @Override
                        public void onResponse(final FreeProduct response) {
                            final String [] strings = response.getImages().toArray(new String[response.getImages().size()]);
                            list.addAll(new ArrayList<>(Arrays.asList(strings)));
                            if (!CollectionsUtils.isEmpty(list)) {
                                // actionAllowed follows goToProductPage, as for thumbnails.
                                if (goToProductPage) {
                                    // When goToProductPage is false, the indicator stays GONE from
                                    // the empty-list check above, matching the checkout sheet.
                                    binding.productCellIndicator.setVisibility(list.size() > 1 ? VISIBLE : GONE);
                                }
                                // A new adapter is set because the list has grown.
                                // ProductCellView.this is needed because this code sits inside an
                                // anonymous class.
                                binding.productCellViewpager.setAdapter(new ProductViewCellAdapter(ProductCellView.this, list, goToProductPage));
                                binding.productCellIndicator.setViewPager(binding.productCellViewpager);
                                binding.productCellIndicator.requestLayout();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                        }
                    });
        }
    }

    private void setProductDetails(final BasketViewItem item) {

        binding.productCellName.setText(item.getProductName());
        binding.productCellName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the master id and falls back to the product id; for example, master "M1"
                // and product "P9" open M1.
                NNActionManager.INSTANCE.processAction(MCActionManager.buildAction("GOTO_PRODUCT",
                        TextUtils.isEmpty(item.getMasterId()) ? item.getProductId() : item.getMasterId()
                ), (MCActivity) getContext());
            }
        });

        if (!TextUtils.isEmpty(item.getSize())) {
            binding.productCellSize.setVisibility(VISIBLE);
            binding.productCellSize.setText(item.getSize());
        }

        // A non-empty size is shown through the product_size_value format string; an empty size
        // hides the row.
        if (!TextUtils.isEmpty(item.getSize())) {
            binding.productCellSize.setVisibility(VISIBLE);
            binding.productCellSize.setText(getResources().getString(R.string.product_size_value, item.getSize()));
        } else {
            binding.productCellSize.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(item.getColour())) {
            binding.productCellSwatchColour.reset();
            // A colour starting with "http" is loaded as an image cropped to a circle; any other
            // value goes to setColor as a colour string.
            if (item.getColour().startsWith("http")){
                Picasso
                        .with(getContext())
                        .load(item.getColour())
                        .transform(new CircleTransformation())
                        .into(binding.productCellSwatchColour);
            } else {
                binding.productCellSwatchColour.setColor(item.getColour());
            }
            binding.productCellColourLayout.setVisibility(VISIBLE);
            // The checkout-sheet quantity aligns right beside a swatch, and left when there is
            // none.
            binding.productCellCheckoutSheetQuantity.setGravity(Gravity.RIGHT);
        } else {
            binding.productCellColourLayout.setVisibility(GONE);
            binding.productCellCheckoutSheetQuantity.setGravity(Gravity.LEFT);
        }

        if (!TextUtils.isEmpty(item.getPersonalisationMessage())) {
            binding.productCellCustomiseMsg1.setVisibility(VISIBLE);
            binding.productCellCustomiseMsg1.setText(item.getPersonalisationMessage());
        } else {
            binding.productCellCustomiseMsg1.setVisibility(GONE);
        }

        // Rental text shares productCellCustomiseMsg1 with the personalisation message. It is
        // applied second, so it replaces that message when both exist.
        if (!TextUtils.isEmpty(item.getRentalText())) {
            binding.productCellCustomiseMsg1.setVisibility(VISIBLE);
            binding.productCellCustomiseMsg1.setText(item.getRentalText());
        }

        if (!TextUtils.isEmpty(item.getLozengeText())) {
            binding.productCellLozenge.setVisibility(VISIBLE);
            binding.productCellLozenge.setLozenge(item.getLozengeText());
        } else {
            // INVISIBLE rather than GONE keeps the lozenge's space in the layout.
            binding.productCellLozenge.setVisibility(INVISIBLE);
        }

        // The struck-through was-price appears only when it is non-null, non-zero and different
        // from price, and the item is not free.
        if (item.getWasPrice() != null && item.getWasPrice() != 0.0
                && item.getWasPrice() != item.getPrice() && !item.isFree()) {
            binding.productCellWasPrice.setVisibility(VISIBLE);
            binding.productCellWasPrice.setText(Currency.getDoubleAsBritishCurrencyString(item.getWasPrice()));
            // The bitwise OR adds the strike-through flag while keeping the existing paint flags.
            binding.productCellWasPrice.setPaintFlags(binding.productCellWasPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            binding.productCellWasPrice.setVisibility(GONE);
        }

        binding.productCellPrice.setText(Currency.getDoubleAsBritishCurrencyString(item.getPrice()));

        // Explicit saving text wins. Otherwise a non-zero percentage fills {PERCENTAGE_VALUE}, so
        // 20 gives "20". With neither, the text is empty and hidden.
        String savingText = "";
        if (!TextUtils.isEmpty(item.getSavingText())) {
            savingText = item.getSavingText();
        } else if (item.getSavePercent() != 0) {
            savingText = SettingsManager.getInstance().getString("PDPBundleSavingText")
                    .replace("{PERCENTAGE_VALUE}", String.valueOf(item.getSavePercent()));
        }
        binding.productCellSavingText.setText(savingText);
        binding.productCellSavingText.setVisibility(TextUtils.isEmpty(savingText) ? INVISIBLE : VISIBLE);

        binding.productCellQuantity.setQuantity(item.getQuantity());
        // This block overrides the saving-text visibility set just above: a free item hides it,
        // and any other item makes it VISIBLE even when its text is empty.
        if (item.isFree()) {
            binding.productCellQuantity.disableQuantity();
            binding.productCellDelete.setVisibility(INVISIBLE);
            binding.productCellSavingText.setVisibility(INVISIBLE);
        } else {
            binding.productCellQuantity.enableQuantity();
            binding.productCellDelete.setVisibility(VISIBLE);
            binding.productCellSavingText.setVisibility(VISIBLE);
        }

        // Keeps the checkout-sheet quantity label in step with the quantity control, whichever one
        // is visible.
        setCheckoutSheetQuantity(item.getQuantity());

    }

    /**
     * With true, it hides the editable bottom area, shows the quantity text, hides the indicator
     * and blocks image taps and swipes. With false, it swaps the two areas back but leaves the
     * touch listener and indicator as they were.
     */
    public void setForCheckoutSheet(boolean forCheckoutSheet) {

        if (forCheckoutSheet) {

            binding.productCellBottomLayout.setVisibility(GONE);
            binding.productCellCheckoutSheetQuantity.setVisibility(VISIBLE);
            ArrayList<String> arrayList = new ArrayList<>();
            final ArrayList<String> list = new ArrayList<>(Arrays.asList(basketViewItem.getImageThumbs()));
            if (!CollectionsUtils.isEmpty(list)) {
                arrayList.add(list.get(0));
            }
            binding.productCellImageLayout.setClickable(false);
            // Swallow touches so the image pager cannot be swiped on the checkout sheet
            binding.productCellViewpager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            binding.productCellIndicator.setVisibility(GONE);

        } else {
            binding.productCellBottomLayout.setVisibility(VISIBLE);
            binding.productCellCheckoutSheetQuantity.setVisibility(GONE);
        }
    }

    public void setCheckoutSheetQuantity(int quantity) {
        // Fills the settings template; for example, quantity 3 replaces {QTY} with "3".
        binding.productCellCheckoutSheetQuantity.setText(SettingsManager.getInstance().getString("ProductQuantity").replace("{QTY}", String.valueOf(quantity)));
    }

    public void setSeparatorLinesVisibility(int visibility){
        binding.productCellSeparator.setVisibility(visibility);
    }

    /**
     * Supplies one image view per image id. actionAllowed decides whether tapping an image opens
     * the product.
     */
    class ProductViewCellAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls;
        /**
         * Stays true when the two-argument constructor is used.
         */
        private boolean actionAllowed = true;
        final ProductCellView productCellView;

        ProductViewCellAdapter(final ProductCellView productCellView, final ArrayList imageUrls) {
            this.productCellView = productCellView;
            this.imageUrls = imageUrls;
        }

        ProductViewCellAdapter(final ProductCellView productCellView, final ArrayList imageUrls, boolean actionAllowed) {
            this.productCellView = productCellView;
            this.imageUrls = imageUrls;
            this.actionAllowed = actionAllowed;
        }

        @Override
        public Object instantiateItem(ViewGroup parentView, int position) {

            MCSimpleImageView imageView = new MCSimpleImageView(ProductCellView.this.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Uses the product id, whereas the name link prefers the master id.
            final String action = MCActionManager.buildAction("GOTO_PRODUCT", basketViewItem.getProductId());
            if (actionAllowed) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NNActionManager.INSTANCE.processAction(action, (MCActivity) productCellView.getContext());
                    }
                });
            }
            // The settings width and height parameters may themselves contain {WIDTH} or {HEIGHT}.
            // The later replaces fill those with the pager's layout size, which for a non-fixed
            // size is a negative constant, such as -1 for MATCH_PARENT.
            final String url = SettingsManager.getInstance().getUrl("ProductImageURL")
                    .replace("{WIDTH}", SettingsManager.getInstance().getString("ProductImageURLWidthParameter"))
                    .replace("{ID}", imageUrls.get(position))
                    .replace("{WIDTH}", String.valueOf(productCellView.binding.productCellViewpager.getLayoutParams().width))
                    .replace("{HEIGHT}", SettingsManager.getInstance().getString("ProductImageURLHeightParameter"))
                    .replace("{HEIGHT}", String.valueOf(productCellView.binding.productCellViewpager.getLayoutParams().height));

            Picasso
                    .with(productCellView.getContext())
                    .load(url)
                    .placeholder(R.drawable.image_placeholder_product)
                    .error(R.drawable.image_error_product)
                    .into(imageView);

            // The view is added to the pager and also returned as the page key, which
            // isViewFromObject compares by identity.
            parentView.addView(imageView, 0);

            return imageView;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Removes the view that instantiateItem added for this page, since the returned key is
            // that view itself.
            viewGroup.removeView((ImageView) object);
        }
    }
}
