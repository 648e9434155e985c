/*
 * Shows one product page and drives adding it to the basket. onCreate reads the product id from
 * the launch extras and either shows a not-found layout or downloads the product details; a
 * successful answer runs initVariants and then initViews. Shared fields hold the downloaded
 * product, the chosen colour and size positions, the resolved variant and a ProductManager that
 * the view setters read from, so a colour or size choice goes through refreshPDP, which
 * re-resolves the variant in checkForVariants before rebuilding the views. Bundles and collections
 * are shown through a BundlesContainer whose changes come back through onBundleItemUpdate. The
 * basket button walks a chain of size, rental, pre-order and personalisation dialogs before
 * addToBasket builds the basket item, and out-of-stock items can offer an email sign-up instead.
 */
package com.oblaria.android.shop.product;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.basket.BasketActivity;
import com.oblaria.android.basket.MCBasketManager;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.databinding.ActivityProductDetailsBinding;
import com.oblaria.android.databinding.ItemPdpFurtherDetailsBinding;
import com.oblaria.android.databinding.ItemSwatchColourViewBinding;
import com.oblaria.android.shop.product.model.AltProduct;
import com.oblaria.android.shop.product.model.Personalisation;
import com.oblaria.android.shop.product.model.ProductDetails;
import com.oblaria.android.shop.product.model.ProductManager;
import com.oblaria.android.shop.product.model.Rental;
import com.oblaria.android.shop.product.views.BundleRow;
import com.oblaria.android.shop.product.views.BundlesContainer;
import com.oblaria.android.shop.product.views.CircleTransformation;
import com.oblaria.android.shop.product.views.DatePicker;
import com.oblaria.android.shop.product.views.SizeView;
import com.oblaria.android.shop.recentlyviewed.RecentProductsManager;
import com.oblaria.android.shop.wishlist.WishListActivity;
import com.oblaria.android.shop.wishlist.WishListManager;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.Currency;
import com.oblaria.android.utils.FadeNetworkImageView;
import com.oblaria.android.utils.GATrackingUtil;
import com.oblaria.android.utils.Utils;
import com.oblaria.android.utils.WheelView;
import com.oblaria.android.utils.video.VideoActivity;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * This Activity displays product details.
 */
public class ProductDetailsActivity extends MCActivity implements View.OnClickListener, BundleRow.BundleItemInterface {

    /**
     * Passed as the tag of the product-details download request.
     */
    private static final String TAG = ProductDetailsActivity.class.getSimpleName();

    /**
     * Results for the screen that opened a bundle or collection: its items went into the basket,
     * or the collection could not be added.
     */
    public static final int RESULT_ADDED_TO_BASKET = RESULT_FIRST_USER;
    /**
     * One above RESULT_ADDED_TO_BASKET, so the calling screen can tell the two outcomes apart.
     */
    public static final int RESULT_COLLECTION_ADD_FAILED = RESULT_FIRST_USER + 1;

    /**
     * Read once when the class loads and handed to the cache call of the product-details request.
     */
    public static final int PRODUCT_DETAILS_CACHE_TIME = SettingsManager.getInstance().getInteger("ProductDetailsCacheTime");
    /**
     * URL template in which downloadProductDetails replaces {PRODID} with the requested id.
     */
    private static final String PRODUCT_DETAILS_DOWNLOAD_URL = SettingsManager.getInstance().getUrl("ProductDetails");

    /**
     * The downloaded master product, assigned only when the download answers with a non-null body;
     * the other methods read it after that point.
     */
    ProductDetails product;

    /**
     * Set to true only in initViews when the product has bundle items; it switches the
     * further-details titles and texts, the bottom-sheet title and the basket button to their
     * bundle forms.
     */
    boolean isBundle;

    /**
     * Created in initViews for bundles and collections and stays null for plain products, which is
     * why setBasketButton checks it for null.
     */
    BundlesContainer bundlesContainer;

    ActivityProductDetailsBinding binding;

    /**
     * True once the user picks a size from the picker or the size dialog, and reset to false when
     * another colour is chosen. checkProductType uses it with hasSizes to ask for a size first,
     * and checkForVariants descends to a size under a colour only while it is true.
     */
    boolean hasSelectedSize;

    /**
     * The product currently in force: a colour entry, a size under a colour, a size entry or the
     * master product itself. Stock, pre-order, video and sign-up flags are read from it.
     */
    private ProductDetails variant;
    /**
     * Set to true in checkForVariants when the chosen colour has its own sizes; setColorSwatch
     * then judges the stock of the other colours from their sizes instead of from the colour
     * itself.
     */
    private boolean hasSizeAndColour;
    /**
     * Indexes into the colour and size lists; both start at 0, so the first colour is shown on
     * first load.
     */
    int selectedColourVariantPosition = 0;
    int selectedSizeVariantPosition = 0;
    /**
     * Set in initVariants when either the first resolved variant or the master product carries
     * sizes; it is never reset afterwards.
     */
    boolean hasSizes;
    /**
     * Picked in the rental dialog; when non-null, addToBasket adds the rental text to the basket
     * item.
     */
    Date rentalDate;
    /**
     * Filled by the personalisation dialog; addToBasket uses the name only when it is non-empty
     * and the date only when it is non-null.
     */
    Date personalisationDate;
    String personalisationName;
    /**
     * From the launch extras; when true, the reviews screen opens shortly after the product loads.
     */
    private boolean showReviews;
    private boolean showDeliveryDetails;
    /**
     * Assigned in initBottomSheet, which runs in onCreate, so it is set before any basket action
     * can expand the sheet.
     */
    BottomSheetBehavior bottomSheetBehavior;
    private boolean isCollection;
    ProductManager manager;

    /**
     * Delay passed to Handler.postDelayed, so it is in milliseconds; 4000 means the sheet
     * collapses four seconds after it opens when the setting is missing.
     */
    static final int BOTTOM_SHEET_DURATION = SettingsManager.getInstance().getInteger("PDPBottomSheetDuration", 4000);

    /**
     * Collapses the bottom sheet; rebuilt each time initBottomSheet runs, and the basket actions
     * post whichever instance is current.
     */
    Runnable bottomSheetDelayRunnable;

    /**
     * Shared by both arrow buttons, which are told apart by view id.
     */
    View.OnClickListener imagePageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The next arrow moves the carousel one page forward and the previous arrow one page
            // back from the current item.
            binding.pdpImageCarousel.setCurrentItem(v.getId() == binding.pdpNextImage.getId() ? binding.pdpImageCarousel.getCurrentItem() + 1 : binding.pdpImageCarousel.getCurrentItem() - 1);
        }
    };

    /**
     * Kept in a field so that its own confirm listener can dismiss it; rebuilt each time the
     * personalisation dialog is opened.
     */
    PersonaliseDialog.AlertBuilder personaliseDialog;
    String tempPersonalisedName;

    /**
     * Routes the rating layout and the further-details rows to the matching screens.
     */
    View.OnClickListener furtherDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each text screen gets a title from settings and the HTML text converted to plain
            // text. Bundles use the master product's own description, information and shipping
            // text, while other products use the manager's info, specs and delivery text.
            switch (v.getId()) {
                case R.id.pdp_rating_layout:
                case R.id.pdp_further_customer_reviews:
                    startReviewActivity();
                    break;
                case R.id.pdp_further_product_details:
                    Intent detailsIntent = new Intent(ProductDetailsActivity.this, ProductTextColumnActivity.class);
                    detailsIntent.putExtra("Title", SettingsManager.getInstance().getString(isBundle ? "PDPBundleDetailsButtonTitle" : "PDPDetailsButtonTitle"));
                    detailsIntent.putExtra("Text", Html.fromHtml(isBundle ? product.getDescription() : manager.getInfo()).toString());
                    startActivity(detailsIntent);
                    break;
                case R.id.pdp_further_specifications:
                    Intent specsIntent = new Intent(ProductDetailsActivity.this, ProductTextColumnActivity.class);
                    specsIntent.putExtra("Title", SettingsManager.getInstance().getString(isBundle ? "PDPBundleSpecsButtonTitle" : "PDPSpecsButtonTitle"));
                    specsIntent.putExtra("Text", Html.fromHtml(isBundle ? product.getProductInformation() : manager.getSpecs()).toString());
                    startActivity(specsIntent);
                    break;
                case R.id.pdp_further_delivery_returns:
                    Intent deliveryIntent = new Intent(ProductDetailsActivity.this, ProductTextColumnActivity.class);
                    deliveryIntent.putExtra("Title", SettingsManager.getInstance().getString(isBundle ? "PDPBundleDeliveryButtonTitle" : "PDPDeliveryButtonTitle"));
                    deliveryIntent.putExtra("Text", Html.fromHtml(isBundle ? product.getShippingDetails() : manager.getDel()).toString());
                    startActivity(deliveryIntent);
                    break;
            }
        }
    };
    /**
     * Basket button action for bundles and collections, set by setBasketButton.
     */
    View.OnClickListener addBundleToBasketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //noinspection ResourceType
            setResult(RESULT_ADDED_TO_BASKET);
            // The added-to-basket result is set up front. Only a collection that cannot be added
            // overrides it with the failed result, and that case stops there without tracking or
            // the bottom sheet.
            if (bundlesContainer.enableAddToBag()) {
                // The container adds its items using the quantity currently shown in the quantity
                // picker.
                bundlesContainer.addToBag(binding.pdpQuantityPicker.getQuantity());
            } else if(isCollection) {
                //noinspection ResourceType
                setResult(RESULT_COLLECTION_ADD_FAILED);
                return;
            } else {
                // A bundle that cannot be added opens the out-of-stock screen with the outfit
                // title and body and skips tracking and the bottom sheet.
                Intent intent = new Intent(ProductDetailsActivity.this, ProductOutOfStockActivity.class);
                intent.putExtra("Title", SettingsManager.getInstance().getString("ProductOutOfStockOutfitTitle"));
                intent.putExtra("Message", SettingsManager.getInstance().getString("ProductOutOfStockOutfitBody"));
                startActivity(intent);
                return;
            }

            // One map is reused for every row: the product name is overwritten per row, while the
            // id and price always come from the master bundle, so one event is sent per bundle
            // row.
            Map<String, Object> trackMap = new HashMap<>();
            for (BundleRow bundleRow : bundlesContainer.getBundleRows()) {
                trackMap.put("{PRODUCT_NAME}", bundleRow.getProductName());
                trackMap.put("{PRODUCT_ID}", product.getPid());
                trackMap.put("{PRICE}", String.valueOf(product.getPrice()));
                GATrackingUtil.trackEvent("TrackingATBBundle", trackMap);
            }

            // Opens the confirmation sheet and posts the runnable that collapses it after
            // BOTTOM_SHEET_DURATION.
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                Handler handler = new Handler();
                handler.postDelayed(bottomSheetDelayRunnable, BOTTOM_SHEET_DURATION);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, and its root becomes the content view; all later view access
        // goes through this binding.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_product_details, null, false);
        setContentView(binding.getRoot());

        // The toolbar image inherited from MCActivity is hidden on this screen.
        toolbarImage.setVisibility(View.GONE);

        // Runs before the download so the bottom sheet and its buttons exist from the start;
        // initViews runs it again once bundle or collection flags are known, so the title switches
        // to the bundle text.
        initBottomSheet();

        // getExtras() is used directly, so the launch intent must carry extras; missing flags
        // default to false.
        showDeliveryDetails = getIntent().getExtras().getBoolean("ShowDeliveryDetails", false);
        showReviews = getIntent().getExtras().getBoolean("showReviews", false);
        String productId = getIntent().getExtras().getString("ProductDetailsId");
        // A null or empty id shows the not-found layout without starting any request.
        if (TextUtils.isEmpty(productId)) {
            loadPdpNotFoundLayout();
        } else {
            downloadProductDetails(productId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the same menu, so the items of each appear
        // together.
        getMenuInflater().inflate(R.menu.menu_product_details, menu);
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void downloadProductDetails(String productId) {
        // Every {PRODID} in the configured template is replaced with the id.
        String url = PRODUCT_DETAILS_DOWNLOAD_URL.replace("{PRODID}", productId);
        NNRequest.init(ProductDetails.class).url(url)
                .listener(new Response.Listener<ProductDetails>() {
           @Override
           public void onResponse(ProductDetails response) {
               // A null body is handled like a failed request and shows the error message.
               if(response != null) {
                   product = response;
                   // initVariants must run before initViews, because initViews reads the manager
                   // and variant that it sets up.
                   initVariants();
                   initViews();
                   hideLoading();
                   removeErrorMessage();
                   // The reviews screen is opened 1000 ms after the page has been built, so it has
                   // the loaded reviews text.
                   if (showReviews) {
                       // Open the reviews after a short delay
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               startReviewActivity();
                           }
                       }, 1000);
                   }
                   // Tracking happens only after a successful load.
                   trackItem(product);
               }
               else {
                   showErrorMessage();
               }
           }
        }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors hide the loading view and show the error, as an empty answer does.
                hideLoading();
                showErrorMessage();
            }
        }).cache(PRODUCT_DETAILS_CACHE_TIME)
        .tag(TAG).go();
    }

    /**
     * Sends the page load to two trackers: Morelytics gets the product id and name under this
     * activity's simple class name, and the GA event gets the name with the master product id.
     */
    final void trackItem(ProductDetails product) {
        HashMap<String, String> trackingMap = new HashMap<>();
        trackingMap.put("productDetailsId", product.getPid());
        trackingMap.put("productDetailsName", product.getProductName());
        Morelytics.trackEntry(this.getClass().getSimpleName(), trackingMap);
        Map<String, Object> trackMap = new HashMap<>();
        trackMap.put("{PRODUCT_NAME}", product.getProductName());
        trackMap.put("{PRODUCT_ID}", product.getMasterPid());
        GATrackingUtil.trackEvent("TrackingPDPLoad", trackMap);
    }

    /**
     * Creates a fresh ProductManager for the loaded product. When the product has colours, the
     * variant is the colour at selectedColourVariantPosition, 0 on first load; otherwise the
     * product stands for itself. The master product is set here once, and since the manager is
     * only created here, later variant changes in checkForVariants keep it.
     */
    final void initVariants() {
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

        manager.setMasterProduct(product);
        // Sizes on either the chosen colour or the master product count, so a product with colours
        // whose first colour has sizes is treated as sized.
        if (!CollectionsUtils.isEmpty(variant.getSizes()) || !CollectionsUtils.isEmpty(product.getSizes())) {
            hasSizes = true;
        }
    }

    /**
     * Builds or rebuilds the whole page from the manager and variant; it runs after the download
     * and again on every refreshPDP, so listeners and texts are set again each time.
     */
    final void initViews() {
        addProductToRecentlyViewed();

        setImages();

        setShare();

        binding.pdpLozenge.setLozenge(manager.getLozenge());
        binding.pdpQuantityLabel.setText(SettingsManager.getInstance().getString("PDPQuantityTitle"));

        // The video button appears only when the current variant has a link, and the link is read
        // again at click time.
        if (!TextUtils.isEmpty(variant.getVideoLink())) {
            binding.pdpVideoLayout.setVisibility(View.VISIBLE);
            binding.pdpVideoButtonText.setText(SettingsManager.getInstance().getString("PDPWatchVideoButtonTitle"));
            binding.pdpVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductDetailsActivity.this, VideoActivity.class);
                    intent.putExtra("remoteUrl", variant.getVideoLink());
                    intent.putExtra("fromPDP", true);
                    startActivity(intent);
                }
            });
        }

        // The promo panel appears only when the manager has promo text.
        if (!TextUtils.isEmpty(manager.getPromoText())) {
            binding.pdpWebview.setVisibility(View.VISIBLE);
            binding.pdpWebview.loadDataWithBaseURL(null, product.getPromoText(), "text/html", "utf-8", null);
        }

        // Swatches are built only for products with colours.
        if(!CollectionsUtils.isEmpty(manager.getColours())) {
            setColorSwatch();
        }

        binding.pdpProductName.setText(manager.getProductName());

        // The rating is stored in hundredths, so for example 450 becomes 4.5 stars; a zero rating
        // hides the numeric label but keeps the bar.
        float rating = manager.getRating() / 100f;
        binding.pdpRatingBar.setRating(rating);
        binding.pdpRatingValue.setText(String.valueOf(rating));
        binding.pdpRatingValue.setVisibility(rating > 0 ? View.VISIBLE : View.GONE);
        binding.pdpRatingLayout.setOnClickListener(furtherDetailsClickListener);
        binding.pdpWishlistButton.setOnClickListener(this);
        binding.pdpBasketButton.setOnClickListener(this);
        setPrices();
        // Three layouts: bundles and collections replace the details area with a BundlesContainer,
        // and every other product gets the stock line, size picker, further details and related
        // images. In both container branches onBundleItemUpdate runs last, to fill the price and
        // stock from the container.
        if (product.getBundleProducts() != null) {
            isBundle = true;
            binding.bundleStockImage.setVisibility(View.VISIBLE);
            binding.bundleStockText.setVisibility(View.VISIBLE);
            // Clears the default details views so the container and, for bundles, the
            // further-details block are the only children.
            binding.pdpDetailsLayout.removeAllViews();
            bundlesContainer = new BundlesContainer(this, product.getBundleProducts(), false, this);
            binding.bundleStockImage.setImageResource(product.isInStock() ? R.drawable.ic_in_stock : R.drawable.ic_out_of_stock);
            binding.pdpDetailsLayout.addView(bundlesContainer);
            setFurtherDetails();
            // Run again now that isBundle is set, so the bottom-sheet title uses the bundle text.
            initBottomSheet();
            onBundleItemUpdate();
        } else if(product.getCollectionProducts() != null) {
            isCollection = true;
            binding.pdpDetailsLayout.removeAllViews();
            bundlesContainer = new BundlesContainer(this, product.getCollectionProducts(), true, this);
            binding.pdpDetailsLayout.addView(bundlesContainer);
            binding.pdpCollectionLayout.setVisibility(View.VISIBLE);
            // Collections hide the size and quantity pickers and show the collection description
            // from the product's HTML.
            binding.pdpPickersLayout.setVisibility(View.GONE);
            binding.pdpCollectionDescription.setText(Html.fromHtml(product.getDescription()));
            initBottomSheet();
            setFurtherDetails();
            onBundleItemUpdate();
        } else {
            setStock();
            setSizeVariants();
            setFurtherDetails();
            downloadAndShowAlsoBoughtImages();
        }
        // Must follow the branch above, because it depends on isBundle, isCollection and
        // bundlesContainer.
        setBasketButton();

        // Hides the loading overlay once the page is populated.
        binding.pdpProgressLayout.setVisibility(View.GONE);

        binding.pdpPreviousImage.setOnClickListener(imagePageOnClickListener);
        binding.pdpNextImage.setOnClickListener(imagePageOnClickListener);
    }

    /**
     * Re-resolves the variant after a colour or size choice, reusing the manager. Example: colours
     * [red, blue] where red has sizes [S, M], colour position 0, size position 1 and a chosen size
     * give a manager product of red and a variant of M. Without a chosen size the variant stays
     * red. A product with only sizes takes the size at the current position even before one is
     * chosen, and a product with neither uses itself.
     */
    private void checkForVariants() {
        if (!CollectionsUtils.isEmpty(product.getColours())) {
            variant = product.getColours().get(selectedColourVariantPosition);
            manager.setVariant(variant);
            manager.setProduct(product);
            if (!CollectionsUtils.isEmpty(variant.getSizes())) {
                hasSizeAndColour = true;
                if (hasSelectedSize) {
                    // The colour becomes the manager's product so that sizes and details come from
                    // that colour, while the master product stays the downloaded one.
                    manager.setProduct(variant);
                    variant = variant.getSizes().get(selectedSizeVariantPosition);
                    manager.setVariant(variant);
                    manager.setMasterProduct(product);
                }
            }
        } else if (!CollectionsUtils.isEmpty(product.getSizes())) {
            variant = product.getSizes().get(selectedSizeVariantPosition);
            manager.setVariant(variant);
            manager.setProduct(product);
        } else {
            variant = product;
            manager.setVariant(variant);
            manager.setProduct(product);
        }
    }

    /**
     * Loads the carousel and builds a ZoomImageActivity intent that carries the image list and the
     * carousel's current page, which the carousel receives with the URLs.
     */
    private void setImages() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("productImages", manager.getImages());
        bundle.putInt("zoomImagePosition", binding.pdpImageCarousel.getCurrentItem());
        Intent intent = new Intent(this, ZoomImageActivity.class);
        intent.putExtras(bundle);

        ArrayList<String> imageUrls = new ArrayList<>();
        final String imageUrl = SettingsManager.getInstance().getUrl("ProductImageURL");

        ArrayList<String> images = manager.getImages();
        // Placeholders are loaded first, so the carousel has content before the real URLs are set.
        binding.pdpImageCarousel.loadPDPPlaceHolders();
        if (!CollectionsUtils.isEmpty(images)) {

            // Each image id is put into the configured image URL template, with the size
            // parameters filled in or removed.
            for(String image : images) {
                imageUrls.add(imageUrl.replace("{ID}", image)
                        .replace("{WIDTH}", SettingsManager.getInstance().getString("ProductImageURLWidthParameter"))
                        .replace("{WIDTH}", String.valueOf(SettingsManager.getInstance().getScreenWidth()))
                        .replace("{HEIGHT}&", ""));
            }

            // With fewer than two images the arrows are hidden, since there is no other page to
            // move to.
            if (images.size() < 2) {
                binding.pdpNextImage.setVisibility(View.GONE);
                binding.pdpPreviousImage.setVisibility(View.GONE);
            } else {
                binding.pdpNextImage.setVisibility(View.VISIBLE);
                binding.pdpPreviousImage.setVisibility(View.VISIBLE);
            }
            // While an image loads, the carousel shows its loading placeholder, so no callback is
            // needed.
            binding.pdpImageCarousel.setImageUrls(intent, imageUrls, null);
        } else {
            // With no images the carousel still gets a one-item list, so it shows a single page,
            // and both arrows are hidden.
            ArrayList<String> temp = new ArrayList<>();
            temp.add("");
            binding.pdpImageCarousel.setImageUrls("", temp);
            binding.pdpNextImage.setVisibility(View.GONE);
            binding.pdpPreviousImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the swatch row on each refresh. Each swatch is filled from its hex colour when
     * given, or from its swatch image otherwise. A click on another colour clears the size choice,
     * refreshes the page and scrolls to the size picker.
     */
    private void setColorSwatch() {
        binding.pdpSwatchColours.setVisibility(View.VISIBLE);
        binding.pdpSwatchColoursContainer.removeAllViews();
        final ArrayList<ProductDetails> colours = manager.getColours();

        for(final ProductDetails colour : colours) {
            final ItemSwatchColourViewBinding swatch = ItemSwatchColourViewBinding.inflate(getLayoutInflater());

            if (!TextUtils.isEmpty(colour.getHex())) {
                swatch.swatchCircle.setColor(colour.getHex());
            } else {
                downloadColourSwatch(colour.getSwatch(), swatch.swatchCircle.getView());
            }

            // Without sizes under colours, each colour's own stock decides the marks. The selected
            // swatch shows a tick when in stock and a grey mark when not; other swatches show the
            // grey mark only when out of stock, since resource 0 clears the icon.
            if (!hasSizeAndColour) {
                if (selectedColourVariantPosition == colours.indexOf(colour)) {
                    swatch.swatchSelectedBackground.setVisibility(View.VISIBLE);
                    swatch.swatchStockIcon.setImageResource(colour.isInStock() ? R.drawable.ic_pdp_selected_tick : R.drawable.ic_swatch_grey_swatch);
                } else {
                    swatch.swatchSelectedBackground.setVisibility(View.INVISIBLE);
                    swatch.swatchStockIcon.setImageResource(colour.isInStock() ? 0 : R.drawable.ic_swatch_grey_swatch);
                }
            } else {
                // With sizes under colours, the selected swatch follows the current variant, which
                // may be a size, and another colour counts as in stock when any of its sizes is in
                // stock.
                if (selectedColourVariantPosition == colours.indexOf(colour)) {
                    swatch.swatchSelectedBackground.setVisibility(View.VISIBLE);
                    swatch.swatchStockIcon.setImageResource(variant.isInStock() ? R.drawable.ic_pdp_selected_tick : R.drawable.ic_swatch_grey_swatch);
                } else {
                    swatch.swatchSelectedBackground.setVisibility(View.INVISIBLE);
                    boolean isInstock = false;
                    for (ProductDetails size : colour.getSizes()) {
                        if (size.isInStock()) {
                            isInstock = true;
                            break;
                        }
                    }
                    swatch.swatchStockIcon.setImageResource(isInstock ? 0 : R.drawable.ic_swatch_grey_swatch);
                }
            }

            swatch.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from indexOf, so it relies on each colour entry being
                    // distinct under equals; tapping the selected colour does nothing.
                    if (colours.indexOf(colour) != selectedColourVariantPosition) {
                        hasSelectedSize = false;
                        selectedColourVariantPosition = colours.indexOf(colour);
                        refreshPDP();
                        if (hasSizes) {
                            // Scrolls to the bottom of the size picker so the user can choose a
                            // size for the new colour.
                            binding.pdpScrollview.smoothScrollTo(0, binding.pdpSizePickerLayout.getBottom());
                        }
                    }
                }
            });

            binding.pdpSwatchColoursContainer.addView(swatch.getRoot());
        }
    }

    private void downloadColourSwatch(String colourSwatchUrl, ImageView swatchCircle) {
        // Resizes the image to the swatch view's layout width and height and crops it to a circle
        // before showing it.
        Picasso.with(this).load(colourSwatchUrl).resize(swatchCircle.getLayoutParams().width, swatchCircle.getLayoutParams().height).transform(new CircleTransformation()).into(swatchCircle);
    }

    private void setShare() {
        binding.pdpShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is read at click time, so the shared name and link follow the
                // currently selected variant's id.
                onShareClicked(manager.getProductName(), Utils.replacePlaceHolders(manager.getPid(), product.getUrl()));
            }
        });
    }

    private void setPrices() {
        // The crossed-out price shows only when the current minimum price is below the previous
        // one.
        if (manager.getIsMin() < manager.getWasMin()) {
            binding.pdpWasPriceLayout.setVisibility(View.VISIBLE);
            String was = manager.getWasText().concat(" ").concat(manager.getWasPrice());
            final SpannableString wasPrice = new SpannableString(was);
            // The strike starts after the label and the joining space. For example, a label of Was
            // and a price of 20.00 give the text Was 20.00, struck from index 4 to 9, so only the
            // price is crossed out.
            wasPrice.setSpan(new StrikethroughSpan(), manager.getWasText().length() + 1, was.length(), 0);
            binding.pdpWasPrice.setText(wasPrice);
            binding.pdpSavingText.setText(manager.getSavingText());
            binding.pdpSavingText.setVisibility(View.VISIBLE);
        } else {
            binding.pdpWasPriceLayout.setVisibility(View.GONE);
            binding.pdpSavingText.setVisibility(View.GONE);
        }
        binding.pdpPriceLabel.setText(SettingsManager.getInstance().getString("PDPPriceTitle"));
        binding.pdpPrice.setText(manager.getPrice());
        // The product code is put in place of {CODE} in the configured text.
        binding.pdpProductCode.setText(SettingsManager.getInstance().getString("PDPProductCodeText").replace("{CODE}", manager.getProductCode()));
    }

    private void setStock() {
        // Stock icon and text follow the resolved variant, and the drop-ship note is shown from
        // the manager's HTML.
        binding.pdpStockImage.setImageResource(variant.isInStock() ? R.drawable.ic_in_stock : R.drawable.ic_out_of_stock);
        binding.pdpStockText.setText(variant.getStockText());
        binding.pdpDropshipText.setText(Html.fromHtml(manager.getDropShipText()));
    }

    /**
     * Shows one row for each kind of extra text, hiding rows whose manager text is empty, and
     * titles them for plain products or bundles.
     */
    private void setFurtherDetails() {
        final ItemPdpFurtherDetailsBinding furtherDetails = binding.pdpFurtherDetailsLayout;
        furtherDetails.pdpFurtherProductDetails.setVisibility(TextUtils.isEmpty(manager.getInfo()) ? View.GONE : View.VISIBLE);
        furtherDetails.pdpFurtherSpecifications.setVisibility(TextUtils.isEmpty(manager.getSpecs()) ? View.GONE : View.VISIBLE);
        furtherDetails.pdpFurtherDeliveryReturns.setVisibility(TextUtils.isEmpty(manager.getDel()) ? View.GONE : View.VISIBLE);
        furtherDetails.pdpFurtherCustomerReviews.setVisibility(TextUtils.isEmpty(manager.getReviews()) ? View.GONE : View.VISIBLE);

        if (!isBundle) {
            furtherDetails.pdpFurtherDetailsText.setText(SettingsManager.getInstance().getString("PDPDetailsButtonTitle") );
            furtherDetails.pdpFurtherProductDetails.setOnClickListener(furtherDetailsClickListener);
            furtherDetails.pdpFurtherSpecificationsText.setText(SettingsManager.getInstance().getString("PDPSpecsButtonTitle"));
            furtherDetails.pdpFurtherSpecifications.setOnClickListener(furtherDetailsClickListener);
            furtherDetails.pdpFurtherDeliveryReturnsText.setText(SettingsManager.getInstance().getString("PDPDeliveryButtonTitle"));
            furtherDetails.pdpFurtherDeliveryReturns.setOnClickListener(furtherDetailsClickListener);
            furtherDetails.pdpFurtherCustomerReviewsText.setText(SettingsManager.getInstance().getString("PDPReviewsButtonTitle"));
            furtherDetails.pdpFurtherCustomerReviews.setOnClickListener(furtherDetailsClickListener);
        } else {
            furtherDetails.pdpFurtherDetailsText.setText(SettingsManager.getInstance().getString("PDPBundleDetailsButtonTitle"));
            furtherDetails.pdpFurtherProductDetails.setOnClickListener(furtherDetailsClickListener);
            furtherDetails.pdpFurtherSpecificationsText.setText(SettingsManager.getInstance().getString("PDPBundleSpecsButtonTitle"));
            furtherDetails.pdpFurtherSpecifications.setOnClickListener(furtherDetailsClickListener);
            furtherDetails.pdpFurtherDeliveryReturnsText.setText(SettingsManager.getInstance().getString("PDPBundleDeliveryButtonTitle"));
            furtherDetails.pdpFurtherDeliveryReturns.setOnClickListener(furtherDetailsClickListener);
            furtherDetails.pdpFurtherCustomerReviews.setVisibility(View.GONE);
            View divider = new View(this);
            // The divider is 1 dp high across the full width, with 23 dp side margins and 20 dp of
            // vertical padding, all converted to pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(1));
            int horizontalMargin = Utils.convertDpToPixel(23);
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            divider.setLayoutParams(params);
            divider.requestLayout();
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.PDPDivider));
            int dividerPadding = Utils.convertDpToPixel(20);
            divider.setPadding(0, dividerPadding, 0, dividerPadding);
            binding.pdpDetailsLayout.addView(divider);
            binding.pdpDetailsLayout.addView(furtherDetails.getRoot());
        }
    }

    private void downloadAndShowAlsoBoughtImages() {
        // The cast requires the manager to return an ArrayList.
        if (!CollectionsUtils.isEmpty(manager.getAltProducts())) {
            ArrayList<AltProduct> altProducts = (ArrayList<AltProduct>) manager.getAltProducts();
            boolean hasImages = false;

            // The related strip appears only when at least one related product has an image id;
            // entries without one are skipped below.
            for (AltProduct altProduct : altProducts) {
                if (!TextUtils.isEmpty(altProduct.getImageID())) {
                    hasImages = true;
                    break;
                }
            }
            if (hasImages) {
                binding.pdpRelatedLayout.setVisibility(View.VISIBLE);
                binding.pdpRelatedTitle.setText(SettingsManager.getInstance().getString("PDPRelatedProductsTitle"));
                binding.pdpRelatedListContainer.removeAllViews();
                for (final AltProduct altProduct : altProducts) {
                    if (!TextUtils.isEmpty(altProduct.getImageID())) {
                        String customUrl = SettingsManager.getInstance().getUrl("BaseImageUrl");
                        // The image URL asks for 131 by 157 dp converted to pixels, about the size
                        // of the view laid out below.
                        String url = customUrl.replace("{IMAGEID}", altProduct.getImageID())
                                .replace("{WIDTH}", String.valueOf(Utils.convertDpToPixel(131)))
                                .replace("{HEIGHT}", String.valueOf(Utils.convertDpToPixel(157)));
                        FadeNetworkImageView alsoBought = new FadeNetworkImageView(this);
                        final String buyLink = altProduct.getOnClick();

                        alsoBought.setImageUrl(url);
                        alsoBought.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap first sends a GET to the related item's click link, then
                                // opens a new copy of this screen with the related item's id as
                                // the product to load.
                                makeOnClickVolleyCall(buyLink);
                                Bundle relatedProducts = new Bundle();
                                relatedProducts.putBoolean("IsRelatedProducts", Boolean.TRUE);
                                relatedProducts.putString("TrackingProductID", altProduct.getId());
                                relatedProducts.putString("ProductDetailsId", altProduct.getId());
                                Intent intent = new Intent(ProductDetailsActivity.this, ProductDetailsActivity.class);
                                intent.putExtras(relatedProducts);
                                startActivity(intent);
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.convertDpToPixel(131.1f), Utils.convertDpToPixel(157.3f));
                        // Margins and padding here are in raw pixels, unlike the view size, which
                        // is converted from dp.
                        params.setMargins(10, 5, 10, 5);
                        alsoBought.setPadding(2, 2, 2, 2);
                        binding.pdpRelatedListContainer.addView(alsoBought, params);
                    }
                }
            }
        }
    }

    /**
     * Sends a fire-and-forget GET on the shared Volley queue; the response and any error are
     * ignored.
     */
    public void makeOnClickVolleyCall(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empty response, purely to make a http get request
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Something went wrong with the get request
            }
        });

        VolleyRequest.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Shows the size picker only for a variant with sizes, starting from the current position and
     * marked according to whether a size has been chosen.
     */
    private void setSizeVariants() {
        ArrayList<ProductDetails> sizes = manager.getSizes();
        if (!CollectionsUtils.isEmpty(sizes)) {
            binding.pdpSizePickerLayout.setVisibility(View.VISIBLE);
            binding.pdpSelectSizeLabel.setText(SettingsManager.getInstance().getString("PDPSizeTitle"));
            binding.pdpSizePicker.init(hasSelectedSize, product.getSizeValues(sizes), selectedSizeVariantPosition, new SizeView.SizeSelectInterface() {
                @Override
                public void onItemSelected() {
                    int position = binding.pdpSizePicker.getSelectedItem();
                    // Only a change of position marks a size as chosen and refreshes, so picking
                    // the shown size again does nothing.
                    if (position != selectedSizeVariantPosition) {
                        hasSelectedSize = true;
                        selectedSizeVariantPosition = position;
                        refreshPDP();
                    }
                }
            });
        } else {
            binding.pdpSizePickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the variant must be resolved before the views read it.
     */
    final void refreshPDP() {
        checkForVariants();
        initViews();
    }

    /**
     * Opens the personalisation dialog; confirming stores the name, closes the dialog and adds the
     * item to the basket.
     */
    final void setPersonalisationDialog(Personalisation personalisation) {
        tempPersonalisedName = "";
        personaliseDialog = new PersonaliseDialog.AlertBuilder(this, new PersonaliseDialog.DateSelector() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is handed to GregorianCalendar, which counts months from 0.
                personalisationDate = new GregorianCalendar(year, month, day).getTime();
            }
        });

        personaliseDialog.setOnConfirmClickListener(new PersonaliseDialog.ConfirmClick() {
            @Override
            public void onConfirmClicked(String inputString) {
                tempPersonalisedName = inputString;
                personalisationName = inputString;
                personaliseDialog.dismissDialog();
                addToBasket();
            }
        });

        // The date field is shown only when the personalisation asks for a date of birth.
        if (personalisation.hasDateOfBirth()) {
            personaliseDialog.showDateField(SettingsManager.getInstance().getString("PDPPersonalisationDateTitle"));
        }

        personaliseDialog.show();
    }

    private void addProductToRecentlyViewed() {
        // Runs on every initViews, including each refresh.
        RecentProductsManager.INSTANCE.addProduct(product);
    }

    /**
     * Asks for a rental date between the rental's minimum date and the configured number of months
     * from now, starting at the minimum. Setting a date stores it and goes on to the pre-order
     * notice, then personalisation or the basket.
     */
    private void showRentalDialog() {
        Rental rental = manager.getRental();
        final DatePicker datePicker = new DatePicker(this);
        // The minimum date arrives in seconds and is turned into milliseconds for Date, so a value
        // of 60 becomes 60000.
        Date minDate = new Date(TimeUnit.SECONDS.toMillis(rental.getMinimumDate()));
        datePicker.setMinDate(minDate);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.MONTH, SettingsManager.getInstance().getInteger("MaximumRentalMonths"));
        datePicker.setMaxDate(new Date(maxDate.getTimeInMillis()));
        datePicker.setStartDate(minDate);

        final AlertUtil.AlertBuilder rentalPicker = new AlertUtil.AlertBuilder(this);
        rentalPicker.setTitle(rental.getDisplayText())
                .setPositiveButton(R.string.alertSetDateButtonLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rentalPicker.dismissDialog();
                        rentalDate = datePicker.getSelectedDate();
                        // Pre-order items first show the pre-order date alert, and only its OK
                        // button continues the chain.
                        if (variant.isPreOrder()) {
                            AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(ProductDetailsActivity.this);
                            builder.setMessage(SettingsManager.getInstance().getString("PDPPreOrderAlertMessage").replace("{DATE}", variant.getPreOrderDate()))
                                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            builder.dismissDialog();
                                            if (manager.getPersonalisation() != null) {
                                                setPersonalisationDialog(manager.getPersonalisation());
                                            } else {
                                                addToBasket();
                                            }
                                        }
                                    }).show();
                        } else {
                            if (manager.getPersonalisation() != null) {
                                setPersonalisationDialog(manager.getPersonalisation());
                            } else {
                                addToBasket();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel)
                .setView(datePicker)
                .show();
    }

    /**
     * Collects a name and email for the back-in-stock sign-up. One-element arrays let the
     * anonymous listeners store values in locals they capture. Confirm stores the email and tries
     * to notify, cancel only stores the email, and the name confirm stores the name and tries
     * again, so notifyEMWA may first see a null name and show the wrong-fields toast.
     */
    private void showEMWADialog() {
        final String[] name = new String[1];
        final String[] email = new String[1];

        PersonaliseDialog.AlertBuilder emwaDialog = new PersonaliseDialog.AlertBuilder(this, new PersonaliseDialog.DateSelector() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            }
        });
        emwaDialog.setOnConfirmClickListener(new PersonaliseDialog.ConfirmClick() {
            @Override
            public void onConfirmClicked(String inputString) {
                email[0] = inputString;
                notifyEMWA(name[0], email[0]);
            }
        }).isEMWA(new PersonaliseDialog.Cancel() {
            @Override
            public void cancelled(String inputString) {
                email[0] = inputString;
            }
        }, new PersonaliseDialog.NameConfirm() {
            @Override
            public void nameConfirmed(String inputString) {
                name[0] = inputString;
                notifyEMWA(name[0], email[0]);
            }
        }).show();
    }

    /**
     * Sends the sign-up only when name and email are non-empty and the email matches the Android
     * email pattern; otherwise it shows the wrong-fields toast.
     */
    final void notifyEMWA(String name, String email) {
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            String emwbisUrl = SettingsManager.getInstance().getUrl("EMWBIS");
            try {
                // Each value is trimmed and URL-encoded as UTF-8 before substitution, so a name of
                // Ann Lee becomes Ann+Lee in the URL. The master and current variant ids fill
                // {PID} and {VARIANT}.
                emwbisUrl = emwbisUrl.replace("{NAME}", URLEncoder.encode(name.trim(), StandardCharsets.UTF_8.displayName()))
                        .replace("{EMAIL}", URLEncoder.encode(email.trim(), StandardCharsets.UTF_8.displayName()))
                        .replace("{PID}", URLEncoder.encode(manager.getMasterPid(), StandardCharsets.UTF_8.displayName()))
                        .replace("{VARIANT}", URLEncoder.encode(manager.getPid(), StandardCharsets.UTF_8.displayName()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Snackbar.make(binding.getRoot(), SettingsManager.getInstance().getString("PDPEMWAURLErrorMessage"), Snackbar.LENGTH_SHORT).show();
            }

            // Success shows a confirmation alert and failure a short snackbar.
            NNRequest.init(JSONObject.class).url(emwbisUrl).listener(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(ProductDetailsActivity.this);
                    builder.setMessage(SettingsManager.getInstance().getString("PDPEMWASuccessAlertMessage"))
                            .setPositiveButton(R.string.alertOkButton).show();
                }
            }).errorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Snackbar.make(binding.getRoot(), SettingsManager.getInstance().getString("PDPEMWAFailedAlertMessage"), Snackbar.LENGTH_SHORT).show();
                }
            }).go();
        } else {
            Toast.makeText(this, SettingsManager.getInstance().getString("PDPEMWAWrongFieldsAlertMessage"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reviews open in the text-column screen, like the other further-details entries.
     */
    final void startReviewActivity() {
        Intent reviewsIntent = new Intent(ProductDetailsActivity.this, ProductTextColumnActivity.class);
        reviewsIntent.putExtra("Title", SettingsManager.getInstance().getString("PDPReviewsButtonTitle"));
        // The stored reviews HTML is converted to plain text for the text-column screen.
        reviewsIntent.putExtra("Text", Html.fromHtml(manager.getReviews()).toString());
        startActivity(reviewsIntent);
    }

    /**
     * The items of a bundle or collection go into the basket one by one, so its basket link opens
     * the basket.
     */
    final void startBundlesActivity() {
        startActivity(new Intent(ProductDetailsActivity.this, BasketActivity.class));
    }

    /**
     * Hides both the progress view and the main layout, so only the not-found message is shown.
     */
    final void loadPdpNotFoundLayout() {
        binding.pdpProgressLayout.setVisibility(View.GONE);
        binding.productNotFound.setText(SettingsManager.getInstance().getString("ProductNotFound"));
        binding.pdpMainLayout.setVisibility(View.GONE);
        binding.pdpNotFoundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the add-to-basket confirmation sheet. A peek height of 0 hides it completely when
     * collapsed, and the title is picked from the current bundle and collection flags.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.pdpBottomSheet);
        bottomSheetBehavior.setPeekHeight(0);
        binding.pdpBottomText.setText((!isBundle && !isCollection) ? SettingsManager.getInstance().getString("PDPBottomSheetTitle") : SettingsManager.getInstance().getString("PDPBottomSheetTitleBundle"));
        binding.pdpBottomBasket.setText(SettingsManager.getInstance().getString("PDPBottomSheetViewBasketText"));
        binding.pdpBottomShop.setText(SettingsManager.getInstance().getString("PDPBottomSheetContinueShopping"));

        // Posted after each add to basket to collapse the sheet after the configured delay.
        bottomSheetDelayRunnable = new Runnable() {
            public void run() {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        };

        binding.pdpBottomCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // Continue shopping collapses the sheet and closes this screen.
        binding.pdpBottomShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                finish();
            }
        });

        // Both branches end up in BasketActivity.
        binding.pdpBottomBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBundle && !isCollection) {
                    startActivity(new Intent(ProductDetailsActivity.this, BasketActivity.class));
                } else {
                    startBundlesActivity();
                }
            }
        });
    }

    /**
     * Picks the basket button text and colour. Bundles check pre-order before stock, and bundles
     * and collections replace the click listener set in initViews with the bundle listener. A
     * collection starts greyed out until onBundleItemUpdate sees it can be added.
     */
    private void setBasketButton() {
        if (isBundle) {
            if (bundlesContainer != null && bundlesContainer.isPreOrder()) {
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPPreOrderAddToBasketButtonText"));
            } else if (bundlesContainer != null && bundlesContainer.isInStock()) {
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPBundleAddToBasketButtonText"));
            } else {
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("OutOfStockMessage"));
            }
            binding.pdpBasketButton.setOnClickListener(addBundleToBasketListener);
        } else if (isCollection) {
            binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPCollectionAddToBasketButtonText"));
            binding.pdpBasketButton.setBackgroundColor(ContextCompat.getColor(this, R.color.PDPBasketDisabled));
            binding.pdpBasketButton.setOnClickListener(addBundleToBasketListener);
        } else if (variant.isPreOrder()) {
            binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPPreOrderAddToBasketButtonText", getString(R.string.preorder)));
        } else if (!variant.isInStock()) {
            if(variant.isEmwbis() || product.isEmwbis()) {
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPEMWAAddToBasketButtonText"));
            } else {
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPOutOfStockAddToBasketButtonText"));
                binding.pdpBasketButton.setBackgroundColor(ContextCompat.getColor(this, R.color.PDPBasketDisabled));
            }
        } else {
            binding.pdpBasketButton.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow));
            binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPAddToBasketButtonText", getString(R.string.addToBasket)));
        }
    }

    /**
     * Builds one basket item from the manager's current variant and the picker quantity, adds
     * personalisation and rental text when present, and then stores, tracks and confirms it.
     */
    final void addToBasket() {
        // A product without images still gets a one-entry array.
        String images[] = !CollectionsUtils.isEmpty(manager.getImages()) ? manager.getImages().toArray(new String[manager.getImages().size()]) : new String[] {""};
        BasketViewItem basket = new BasketViewItem(manager.getMasterPid(), manager.getPid(), manager.getProductName(), "", "", manager.getIsMin(), manager.getWasMin(), manager.getLozenge(), images, binding.pdpQuantityPicker.getQuantity(), manager.getShipmentId());
        // Personalisation is added only when a name was entered. {NAME} and the date parts are
        // replaced in both the variant string and the basket message.
        if (manager.getPersonalisation() != null && !TextUtils.isEmpty(personalisationName)) {
            String basketVariant = manager.getPersonalisation().getAtbString();
            String basketString = manager.getPersonalisation().getBasketMessage();
            basketVariant = basketVariant.replace("{NAME}", personalisationName);
            basketString = basketString.replace("{NAME}", personalisationName);

            basket.setPersonalisedName(personalisationName);
            if (personalisationDate != null) {
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.setTime(personalisationDate);

                // Calendar months start at 0, so 1 is added; a date in March gives MONTH 2 and
                // writes 3.
                basketVariant = basketVariant.replace("{DAY}", String.valueOf(gregorianCalendar.get(Calendar.DAY_OF_MONTH)))
                        .replace("{MONTH}", String.valueOf(gregorianCalendar.get(Calendar.MONTH) + 1))
                        .replace("{YEAR}", String.valueOf(gregorianCalendar.get(Calendar.YEAR)));
                basketString = basketString.replace("{DAY}", String.valueOf(gregorianCalendar.get(Calendar.DAY_OF_MONTH)))
                        .replace("{MONTH}", String.valueOf(gregorianCalendar.get(Calendar.MONTH) + 1))
                        .replace("{YEAR}", String.valueOf(gregorianCalendar.get(Calendar.YEAR)));

                // The personalised date shown in the basket uses the configured pattern, trimmed.
                SimpleDateFormat sdf = new SimpleDateFormat(SettingsManager.getInstance().getString("PDPPersonalisedDateFormat").trim());
                String dateString = sdf.format(personalisationDate);
                basket.setPersonalisedDate(dateString);
            }
            basket.addVariant(basketVariant);
            basket.setPersonalisationMessage(basketString);
        }

        // Rental text is added whenever a rental date is set, with the same day, month and year
        // substitution.
        if (rentalDate != null) {
            String basketVariant = manager.getRental().getAtbString();
            String basketString = manager.getRental().getBasketMessage();

            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(rentalDate);

            basketVariant = basketVariant.replace("{DAY}", String.valueOf(gregorianCalendar.get(Calendar.DAY_OF_MONTH)))
                    .replace("{MONTH}", String.valueOf(gregorianCalendar.get(Calendar.MONTH) + 1))
                    .replace("{YEAR}", String.valueOf(gregorianCalendar.get(Calendar.YEAR)));
            basketString = basketString.replace("{DAY}", String.valueOf(gregorianCalendar.get(Calendar.DAY_OF_MONTH)))
                    .replace("{MONTH}", String.valueOf(gregorianCalendar.get(Calendar.MONTH) + 1))
                    .replace("{YEAR}", String.valueOf(gregorianCalendar.get(Calendar.YEAR)));

            basket.addVariant(basketVariant);
            basket.setRentalText(basketString);
        }

        // Tracking, the confirmation sheet and the basket count follow only after the item has
        // been handed to the basket manager.
        MCBasketManager.INSTANCE.addItem(basket);

        Map<String, Object> trackMap = new HashMap<>();
        trackMap.put("{PRODUCT_NAME}", basket.getProductName());
        trackMap.put("{PRODUCT_ID}", basket.getProductId());
        trackMap.put("{QUANTITY}", basket.getQuantity());
        GATrackingUtil.trackEvent("TrackingATB", trackMap);

        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            Handler handler = new Handler();
            handler.postDelayed(bottomSheetDelayRunnable, BOTTOM_SHEET_DURATION);
        }
        updateBasketCount();
    }

    /**
     * Shows the size wheel when the basket button is pressed before a size is chosen.
     */
    private void showSizeBasketDialog() {
        final int[] selectedSize = new int[1];

        AlertUtil.AlertBuilder sizeDialog = binding.pdpSizePicker.showAddToBasketSizePicker(new WheelView.OnSelectedPositionChangeListener() {
            @Override
            public void onPositionChange(int id, int position) {
                // Holds the last wheel position; the array lets the listener write a value the
                // confirm callback reads.
                selectedSize[0] = position;
            }
        }, new SizeView.SizeSelectInterface() {
            @Override
            public void onItemSelected() {
                // Confirming only selects the size and refreshes the page; the user presses the
                // basket button again to add it.
                hasSelectedSize = true;
                selectedSizeVariantPosition = selectedSize[0];
                refreshPDP();
            }
        }, manager.getPersonalisation() != null);

        sizeDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pdp_basket_button:
                checkProductType();
                break;
            case R.id.pdp_wishlist_button:
                // A false return from addProduct shows the added message with a View action that
                // opens the wish list; true shows the already-added message.
                if (!WishListManager.INSTANCE.addProduct(product)) {
                    Snackbar.make(view, SettingsManager.getInstance().getString("ItemAddedToWishList"), Snackbar.LENGTH_SHORT).setAction(R.string.view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ProductDetailsActivity.this, WishListActivity.class));
                        }
                    }).show();
                } else {
                    Snackbar.make(view, SettingsManager.getInstance().getString("ItemAlreadyAddedToWishlist"), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs the add-to-basket chain in order: a size must be chosen first, then a rental date, then
     * a pre-order notice, then personalisation, and only then addToBasket. Rental comes before the
     * pre-order alert because the rental dialog shows that alert itself. Out-of-stock items open
     * the sign-up dialog only when the variant or master product allows it, and otherwise nothing
     * happens.
     */
    final void checkProductType() {
        if(variant.isInStock() || variant.isPreOrder()) {
            if (hasSizes && !hasSelectedSize) {
                showSizeBasketDialog();
            } else if(manager.getRental() != null) {
                showRentalDialog();
            } else if (variant.isPreOrder()) {
                AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(this);
                builder.setMessage(SettingsManager.getInstance().getString("PDPPreOrderAlertMessage").replace("{DATE}", variant.getPreOrderDate()))
                        .setPositiveButton(R.string.alertOkButton, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismissDialog();
                                if (manager.getPersonalisation() != null) {
                                    setPersonalisationDialog(manager.getPersonalisation());
                                } else {
                                    addToBasket();
                                }
                            }
                        }).show();
            } else {
                if (manager.getPersonalisation() != null) {
                    setPersonalisationDialog(manager.getPersonalisation());
                } else {
                    addToBasket();
                }
            }
        } else {
            if(variant.isEmwbis() || product.isEmwbis()) {
                showEMWADialog();
            }
        }
    }

    /**
     * Shows the crossed-out bundle price only for bundles, not collections, whose total is below
     * the summed previous price. The label falls back to the configured bundle text when the
     * product has none, and the saving line hides when its text is empty.
     */
    private void setBundleWasPrices() {
        if (bundlesContainer.getTotalPrice() < bundlesContainer.getBundleWasPrice() && !isCollection) {
            binding.pdpWasPriceLayout.setVisibility(View.VISIBLE);
            String wasText = TextUtils.isEmpty(product.getWasText()) ? SettingsManager.getInstance().getString("PDPBundleWasText") : product.getWasText() ;
            String wasPrice = wasText.concat(" ").concat(Currency.getFormattedPriceForPrice(bundlesContainer.getBundleWasPrice()));
            final SpannableString wasPrices = new SpannableString(wasPrice);
            // The strike starts after the label and space, so only the formatted price is crossed
            // out.
            wasPrices.setSpan(new StrikethroughSpan(), wasText.length() + 1, wasPrice.length(), 0);
            binding.pdpWasPrice.setText(wasPrices);
            binding.pdpSavingText.setText(bundlesContainer.getBundleSavingText());
            binding.pdpSavingText.setVisibility(!TextUtils.isEmpty(bundlesContainer.getBundleSavingText()) ? View.VISIBLE : View.GONE);
        } else {
            binding.pdpWasPriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until the download has answered.
     */
    public ProductDetails getMasterProduct() {
        return product;
    }

    /**
     * Called back through BundleItemInterface and directly at the end of the bundle and collection
     * branches of initViews. It always shows the container total as the price. Collections only
     * recolour the basket button, while bundles also update the stock icon, stock text and button
     * text.
     */
    @Override
    public void onBundleItemUpdate() {
        binding.pdpPrice.setText(Currency.getFormattedPriceForPrice(bundlesContainer.getTotalPrice()));
        setBundleWasPrices();
        if(isCollection) {
            binding.pdpBasketButton.setBackgroundColor(ContextCompat.getColor(this, !bundlesContainer.enableAddToBag() ? R.color.PDPBasketDisabled : R.color.yellow));
        } else {
            binding.bundleStockImage.setImageResource(bundlesContainer.isInStock() ? R.drawable.ic_product_details_in_stock : R.drawable.ic_roll_set_out_of_stock);
            // Pre-order wins over in stock, matching the order in setBasketButton.
            if (bundlesContainer.isPreOrder()) {
                binding.bundleStockText.setText(SettingsManager.getInstance().getString("PreorderMessage"));
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPPreOrderAddToBasketButtonText"));
            } else if (bundlesContainer.isInStock()) {
                binding.bundleStockText.setText(SettingsManager.getInstance().getString("InStockMessage"));
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("PDPBundleAddToBasketButtonText"));
            } else {
                binding.bundleStockText.setText(SettingsManager.getInstance().getString("OutOfStockMessage"));
                binding.pdpBasketButton.setText(SettingsManager.getInstance().getString("OutOfStockMessage"));
            }
            // The button is yellow only while the container reports that its items can be added.
            binding.pdpBasketButton.setBackgroundColor(ContextCompat.getColor(this, !bundlesContainer.enableAddToBag() ? R.color.PDPBasketDisabled : R.color.yellow));
        }
    }
}
