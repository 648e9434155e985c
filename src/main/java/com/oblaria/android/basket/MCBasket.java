/*
 * Keeps the shopping basket as a list of lines saved to a JSON file in app storage, mirrors it to
 * the checkout API, and builds a display list grouped by shipment. Edits go to the server when
 * there is a network connection and the adapter is not in mobile-web mode. Otherwise they are
 * applied locally, and a single total is computed from local prices. Each basket the server
 * returns is converted and run through proceed. proceed refreshes local lines, drops lines the
 * server no longer has, adds free products, collects promotions and totals, then regroups by
 * shipment and fetches extra product details before the view is refreshed. localBasket is what the
 * rest of the app reads, and splitBasket is the list shown on screen.
 */
package com.oblaria.android.basket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.oblaria.android.MCApplication;
import com.oblaria.android.basket.interfaces.BasketAdapterInterface;
import com.oblaria.android.basket.model.BasketViewItem;
import com.oblaria.android.basket.model.LocalBasket;
import com.oblaria.android.basket.model.UpdateProductModel;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.error.CheckoutError;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.api.model.basket.CreateRegisteredBasketPost;
import com.oblaria.android.checkout.api.model.basket.FreeProduct;
import com.oblaria.android.checkout.api.model.basket.ModelAddItem;
import com.oblaria.android.checkout.api.model.basket.productitem.PriceAdjustment;
import com.oblaria.android.checkout.api.model.basket.productitem.ProductItem;
import com.oblaria.android.checkout.model.BasketResponse;
import com.oblaria.android.checkout.model.ProductItems;
import com.oblaria.android.checkout.model.SitePromotion;
import com.oblaria.android.utils.Currency;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MCBasket {
    /**
     * Read once when the class is initialised. The setting is used as a regular-expression
     * pattern, and addPromotion removes every match from promotion text.
     */
    private static final String REGULAR_EXPRESSION = SettingsManager.getInstance().getString("BadPromotionReplacement");
    /**
     * Passed as the last constructor argument of each free line built by createFreeItem.
     */
    private static final String FREE_ITEMS_TITLE = SettingsManager.getInstance().getString("FreeItemsTitle");

    public static final String TAG = MCBasket.class.getSimpleName();

    /**
     * Last server basket converted in setBaskets. The subtotal, shipping, promotion and total
     * getters return 0 until it is set.
     */
    private BasketResponse response;
    /**
     * Replaced by the server's totals in proceed, or cleared and refilled with one local total in
     * updateTotalsLocal. A list obtained earlier from getTotals is not the one proceed installs.
     */
    private ArrayList<BasketResponse.Total> totals = new ArrayList<>();
    private ArrayList<String> appliedPromotions = new ArrayList<>();

    /**
     * Persisted basket lines, free ones included, in insertion order. loadBasket assigns a new
     * list object here, so a reference taken earlier from getLocalBasket no longer follows the
     * basket.
     */
    ArrayList<BasketViewItem> localBasket = new ArrayList<>();
    /**
     * Display list. After updateSplitBasket it holds each shipment group that has lines, led by
     * its title row. After the offline paths it is a plain copy of localBasket.
     */
    ArrayList<BasketViewItem> splitBasket = new ArrayList<>();

    /**
     * True while setUpFreeItems walks its chain of image requests. refreshBasketView does nothing
     * while it is set, so the view is not refreshed partway through.
     */
    boolean loadingFreeProducts = false;

    /**
     * Used by SaveBasketAsync to write basket.json.
     */
    NNJsonParser jsonParser = new NNJsonParser();

    /**
     * Writes the whole basket to basket.json on a background thread. The copy is taken when the
     * task is constructed on the caller's thread, so later edits to localBasket do not alter the
     * list being serialised.
     */
    private class SaveBasketAsync extends AsyncTask<Void, Void, Void> {
        private final ArrayList<BasketViewItem> snapshot = new ArrayList<>(localBasket);

        @Override
        protected Void doInBackground(Void... params) {
            LocalBasket basket = new LocalBasket();
            basket.setLocalBasket(snapshot);
            // Same file name and directory that loadBasket reads.
            File localFile = new File(MCApplication.getContext().getFilesDir(), "basket.json");
            jsonParser.writeJson(localFile, basket);
            return null;
        }
    }

    /**
     * Reads basket.json synchronously, so the saved basket is in place before any other call.
     */
    public MCBasket() {
        loadBasket();
    }

    /**
     * Merges into an existing line when product id, variant text and free flag all match. For
     * example, adding 2 of a size M shirt to a line of 1 gives one line of 3. Free and paid lines
     * of the same product stay separate lines.
     */
    public void addItem(@NonNull BasketViewItem newItem) {
        String newItemProductId = newItem.getProductId();
        String newItemProductOptions = newItem.getVariantString();

        for (BasketViewItem item : localBasket) {
            if (item.getProductId() != null
                    && item.getProductId().equals(newItemProductId)
                    && item.getVariantString() != null
                    && item.getVariantString().equals(newItemProductOptions)
                    && newItem.isFree() == item.isFree()) {
                // The merged line keeps its position in the basket.
                item.setQuantity(item.getQuantity() + newItem.getQuantity());
                saveBasket();
                return;
            }
        }
        // A new line goes to the end, and splitBasket becomes a flat copy until the next shipment
        // regrouping.
        localBasket.add(newItem);
        saveBasket();
        splitBasket.clear();
        splitBasket.addAll(localBasket);
    }

    /**
     * A quantity of 0 is handled as a removal. Otherwise, when online and not in mobile-web mode,
     * the change goes to the API, and the local quantity is set only after the server accepts it.
     * Offline, the quantity is set, saved, and totals are recomputed from local prices.
     */
    public void changeQuantity(@NonNull final BasketViewItem item, final int quantity, final BasketAdapterInterface basketAdapterInterface) {
        if (quantity == 0) {
            remove(item, basketAdapterInterface);
        } else {
            if (NNUtils.hasNetworkConnection() && !basketAdapterInterface.mobileWeb()) {
                // updateBasketItem is addressed by the server item id. A line without one is
                // instead dropped locally, the basket is refetched from the server, and a generic
                // error toast is shown.
                if (TextUtils.isEmpty(item.getItemId())) {
                    localBasket.remove(item);
                    splitBasket.clear();
                    updateBasket(basketAdapterInterface);

                    Toast.makeText(MCApplication.getContext(),
                            SettingsManager.getInstance().getString("ChApiGenericError"),
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The request carries the new quantity, while the local item keeps the old one
                    // until onResponse.
                    ModelAddItem modelAddItem = MCBasketManager.INSTANCE.convertBasketViewItemToModelAddItem(item);
                    modelAddItem.setQuantity(quantity);
                    ApiCheckoutRestClient.INSTANCE.updateBasketItem(TAG, modelAddItem, item.getItemId(), new ApiResponseListener<BasketModel>() {
                        @Override
                        public void onResponse(BasketModel response) {
                            // setBaskets then copies server values onto local lines, so the
                            // server's quantity is what finally stays.
                            item.setQuantity(quantity);
                            setBaskets(response, basketAdapterInterface);
                            MCBasketManager.INSTANCE.trackBasket();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            error.printStackTrace();
                            try {
                                // Passes the item's still unchanged quantity to MCBasketManager
                                // before the error is reported.
                                MCBasketManager.INSTANCE.changeQuantity(item, item.getQuantity());
                                CheckoutError checkoutError = new CheckoutError(error);
                                // An unavailable-product error shows the server's own text. Any
                                // other type, or a failure while reading the error, shows the
                                // configured default message.
                                switch (checkoutError.getType()) {
                                    case "ProductItemNotAvailableException":
                                        displayErrorMessage(checkoutError.getErrorMessage(), basketAdapterInterface);
                                        break;
                                    default:
                                        displayErrorMessage(SettingsManager.getInstance().getString("DefaultErrorMessage"), basketAdapterInterface);
                                        break;
                                }
                            } catch (Exception e) {
                                displayErrorMessage(SettingsManager.getInstance().getString("DefaultErrorMessage"), basketAdapterInterface);
                            }
                        }
                    });
                }
            } else {
                item.setQuantity(quantity);
                saveBasket();
                splitBasket.clear();
                splitBasket.addAll(localBasket);
                updateTotalsLocal(basketAdapterInterface);
                MCBasketManager.INSTANCE.trackBasket();
            }
        }
    }

    /**
     * Uses the same online/offline split as changeQuantity. Online, the line is removed locally
     * only after the server confirms, and the basket is then refetched so promotions and free
     * lines reflect the removal.
     */
    public void remove(@NonNull final BasketViewItem item, final BasketAdapterInterface basketAdapterInterface) {
        if (NNUtils.hasNetworkConnection() && !basketAdapterInterface.mobileWeb()) {
            // A line never given a server id is removed from both lists without an API call, and
            // the server basket is refetched.
            if (TextUtils.isEmpty(item.getItemId())) {
                localBasket.remove(item);
                splitBasket.remove(item);
                updateBasket(basketAdapterInterface);

                Toast.makeText(MCApplication.getContext(),
                        SettingsManager.getInstance().getString("ChApiGenericError"),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                ApiCheckoutRestClient.INSTANCE.removeItemFromBasket(TAG, item, new ApiResponseListener<BasketModel>() {
                    @Override
                    public void onResponse(BasketModel response) {
                        localBasket.remove(item);
                        saveBasket();
                        splitBasket.clear();
                        splitBasket.addAll(localBasket);
                        // The refetch runs proceed, which regroups splitBasket by shipment and
                        // replaces the flat copy made just above.
                        getRemoteBasket(basketAdapterInterface);
                        MCBasketManager.INSTANCE.trackBasket();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e(TAG, "A basketView item can not be remove from basket on site", error);
                        // The {ITEM} placeholder in the message is replaced with the product id,
                        // not the product name.
                        String message = SettingsManager.getInstance().getString("AlertFailedToRemove",
                                "Failed to remove the following item: {ITEM}")
                                .replace("{ITEM}", item.getProductId());
                        displayErrorMessage(message, basketAdapterInterface);
                    }
                });
            }
        } else {
            localBasket.remove(item);
            saveBasket();
            splitBasket.clear();
            splitBasket.addAll(localBasket);
            updateTotalsLocal(basketAdapterInterface);
            MCBasketManager.INSTANCE.trackBasket();
        }
    }

    /**
     * Counts units, not lines, and includes free lines. Lines of 2 and 3 plus a free line of 1
     * give 6.
     */
    public int getBasketQuantity() {
        int quantity = 0;
        for (ProductItems item : localBasket) {
            quantity += item.getQuantity();
        }
        return quantity;
    }

    /**
     * Replaces localBasket with the list read from basket.json and copies it into splitBasket. A
     * missing file leaves the current basket untouched.
     */
    public void loadBasket() {
        File basket = new File(MCApplication.getContext().getFilesDir(), "basket.json");
        if (basket.exists()) {
            try {
                localBasket = Mapper.get().readValue(basket, LocalBasket.class).getLocalBasket();
                splitBasket.clear();
                splitBasket.addAll(localBasket);
            } catch (Exception e) {
                Log.e(TAG, "Could not load basket from file " + basket.getAbsolutePath(), e);
                // avoid re-attempting to read same file when it's not readable
                basket.delete();
            }
        }
    }

    /**
     * Each call starts a new task with its own snapshot, so what is written is the basket as it
     * stood at that call.
     */
    protected void saveBasket() {
        new SaveBasketAsync().execute();
    }

    public ArrayList<BasketResponse.Total> getTotals() {
        return totals;
    }

    public ArrayList<String> getAppliedPromotions() {
        return appliedPromotions;
    }

    /**
     * A null list is ignored. Each entry goes through addPromotion's stripping and de-duplication.
     */
    private void addAppliedPromotions(ArrayList<String> promotions) {
        if (promotions != null) {
            for (String promotion : promotions) {
                addPromotion(promotion);
            }
        }
    }

    /**
     * Text left empty after stripping is dropped, and text already listed is not added again. So a
     * promotion shared by two lines appears once.
     */
    private void addPromotion(String promotion) {
        promotion = promotion.replaceAll(REGULAR_EXPRESSION, "");

        if (!TextUtils.isEmpty(promotion) && !appliedPromotions.contains(promotion)) {
            appliedPromotions.add(promotion);
        }
    }

    /**
     * Obtains a guest token first, then posts the whole local basket with an empty set of removed
     * product names. If the token request fails, an error is shown and splitBasket is still
     * grouped from localBasket.
     */
    public void uploadLocalBasket(final BasketAdapterInterface basketAdapterInterface) {
        ApiCheckoutRestClient.INSTANCE.getGuestToken(new ApiResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                uploadLocalBasket(basketAdapterInterface, new HashSet<String>());
            }

            @Override
            public void onError(VolleyError error) {
                displayErrorMessage(SettingsManager.getInstance().getString("DefaultErrorMessage"), basketAdapterInterface);
                updateSplitBasket(getAllShipmentInfo(), basketAdapterInterface);
            }
        });
    }

    /**
     * Posts every non-free line, plus the promo codes held by ApiCheckoutManager, as a new basket.
     * Free lines are left out and are rebuilt from the response by trackFreeItems. When the server
     * rejects a product, the local basket is trimmed and this method calls itself again with the
     * same productsRemoved set. Names gathered over all retries are then shown in one dialog after
     * the first success.
     */
    final void uploadLocalBasket(final BasketAdapterInterface basketAdapterInterface, final Set<String> productsRemoved) {
        if (NNUtils.hasNetworkConnection()) {
            // Cleared up front; setBaskets refills it when the post succeeds.
            splitBasket.clear();
            ArrayList<ModelAddItem> items = new ArrayList<>();
            for (BasketViewItem item : localBasket) {
                if (!item.isFree()) {
                    items.add(MCBasketManager.INSTANCE.convertBasketViewItemToModelAddItem(item));
                }
            }
            ApiCheckoutRestClient.INSTANCE.createBasket(TAG,
                    new CreateRegisteredBasketPost(items, ApiCheckoutManager.getInstance().getPromos()),
                    new ApiResponseListener<BasketModel>() {
                        @Override
                        public void onResponse(BasketModel response) {
                            setBaskets(response, basketAdapterInterface);

                            // Shown only when something was trimmed. Names are bullet-joined in
                            // the set's iteration order, so Mug and Lamp give " • Mug" and " •
                            // Lamp" on separate lines.
                            if (!CollectionsUtils.isEmpty(productsRemoved) &&
                                    basketAdapterInterface != null &&
                                    !basketAdapterInterface.isFinishing()) {
                                basketAdapterInterface.dismissProgress();
                                new AlertDialog.Builder(basketAdapterInterface.getContext())
                                        .setMessage(SettingsManager.getInstance().getString("AlertOutOfStockUpdated")
                                                .replace("{PRODUCTLIST}", " \u2022 " + TextUtils.join("\n \u2022 ", productsRemoved)))
                                        .setPositiveButton(android.R.string.ok, null).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            try {
                                CheckoutError checkoutError = new CheckoutError(error);
                                boolean productsUpdated = false;
                                String message = "";
                                switch (checkoutError.getType()) {
                                    // Only the first line with the reported product id is changed.
                                    // A quantity above 1 is cut to 1, and a single unit is
                                    // removed. Either way its name is recorded and the post is
                                    // retried.
                                    case "ProductItemNotAvailableException":
                                        Iterator<BasketViewItem> unavailableIterator = localBasket.iterator();
                                        while (unavailableIterator.hasNext()) {
                                            BasketViewItem product = unavailableIterator.next();
                                            if (product.getProductId().equals(checkoutError.getArgument("productId"))) {
                                                if (product.getQuantity() > 1) {
                                                    product.setQuantity(1);
                                                } else {
                                                    unavailableIterator.remove();
                                                }
                                                productsUpdated = true;
                                                productsRemoved.add(product.getProductName());
                                                break;
                                            }
                                        }
                                        break;
                                    // Removes the first line that has no product id or has the
                                    // reported one, then retries.
                                    case "InvalidProductIdException":
                                    case "InvalidProductItemException":
                                        Iterator<BasketViewItem> basketViewItemIterator = localBasket.iterator();
                                        while (basketViewItemIterator.hasNext()) {
                                            BasketViewItem product = basketViewItemIterator.next();
                                            if (TextUtils.isEmpty(product.getProductId()) ||
                                                    product.getProductId().equals(checkoutError.getArgument("productId"))) {
                                                basketViewItemIterator.remove();
                                                productsUpdated = true;
                                                productsRemoved.add(product.getProductName());
                                                break;
                                            }
                                        }
                                        break;
                                    // Wipes the basket through MCBasketManager and shows the
                                    // configured message instead of retrying.
                                    case "InvalidProductTypeException":
                                        message = SettingsManager.getInstance().getString("ChApiInvalidProductTypeErrorMessage");
                                        MCBasketManager.INSTANCE.wipeBasket();
                                        break;
                                }
                                // If no line was trimmed, a retry would send the same items, so an
                                // error is shown instead.
                                if (productsUpdated) {
                                    uploadLocalBasket(basketAdapterInterface, productsRemoved);
                                } else {
                                    displayErrorMessage(TextUtils.isEmpty(message)
                                                    ? SettingsManager.getInstance().getString("DefaultErrorMessage") : message,
                                            basketAdapterInterface);
                                }
                            } catch (Exception e) {
                                displayErrorMessage(SettingsManager.getInstance().getString("DefaultErrorMessage"), basketAdapterInterface);
                            }
                        }
                    });
        } else {
            // Offline, the display list is a flat copy and totals come from local prices.
            splitBasket.clear();
            splitBasket.addAll(localBasket);
            updateTotalsLocal(basketAdapterInterface);
        }
    }

    /**
     * Dismisses progress and replaces totals with one entry labelled by the TotalKey setting. That
     * entry holds the sum of quantity times price over all lines. For example, 2 × 4.50 plus 1 ×
     * 3.00 gives 12.00, formatted by Currency.getDoubleAsBritishCurrencyString. Shipping and
     * server promotions are not part of this sum.
     */
    public void updateTotalsLocal(final BasketAdapterInterface basketAdapterInterface) {
        if (basketAdapterInterface != null) {
            basketAdapterInterface.dismissProgress();
        }
        if (!totals.isEmpty()) {
            totals.clear();
        }

        BasketResponse.Total total = new BasketResponse.Total();
        total.setLabel(SettingsManager.getInstance().getString("TotalKey"));

        double price;
        // The sum accumulates in a float and is widened back to double for the formatter.
        float priceFloat = 0;

        for (BasketViewItem item : localBasket) {
            price = item.getPrice();
            priceFloat += item.getQuantity() * price;
        }

        total.setValue(Currency.getDoubleAsBritishCurrencyString(priceFloat));
        totals.add(total);

        if (basketAdapterInterface != null) {
            basketAdapterInterface.updateView();
        }
    }

    /**
     * Fetches the server's current basket and sends it through setBaskets. A failure shows the
     * CheckoutAddItemsError text.
     */
    final void getRemoteBasket(final BasketAdapterInterface basketAdapterInterface) {
        ApiCheckoutRestClient.INSTANCE.getBasket(TAG, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                setBaskets(response, basketAdapterInterface);
            }

            @Override
            public void onError(VolleyError error) {
                displayErrorMessage(SettingsManager.getInstance().getString("CheckoutAddItemsError"), basketAdapterInterface);
            }
        });
    }

    /**
     * Entry point for every successful server basket. It stores the converted copy for the total
     * getters and runs proceed.
     */
    final void setBaskets(BasketModel basketModel, final BasketAdapterInterface basketAdapterInterface) {
        response = convertBasketModelToBasketResponse(basketModel);
        proceed(response, basketAdapterInterface);
    }

    /**
     * Runs in a fixed order. Free lines are cleared and paid lines updated first. Lines missing
     * from the server are then dropped. Only after that are server lines with no matching local
     * line turned into free lines. appliedPromotions is rebuilt from scratch on each call.
     */
    private void proceed(BasketResponse plainBasket, final BasketAdapterInterface basketAdapterInterface) {
        appliedPromotions.clear();
        final ArrayList<BasketResponse.Item> basketItems = plainBasket.getResponse().getItems();

        updateLocalBasketFromRemote(basketAdapterInterface, basketItems);
        removeOutOfStockItems(basketAdapterInterface, basketItems);
        trackFreeItems(basketAdapterInterface, basketItems);

        ArrayList<SitePromotion> sitePromotions = plainBasket.getResponse().getPromotions();
        if (!CollectionsUtils.isEmpty(sitePromotions)) {
            for (SitePromotion sitePromotion : sitePromotions) {
                addPromotion(sitePromotion.getDiscount());
            }
        }

        // Server totals replace any list built by updateTotalsLocal.
        totals = plainBasket.getResponse().getTotals();

        // Hands the updated localBasket to MCBasketManager before regrouping.
        MCBasketManager.INSTANCE.setPureBasket(localBasket);

        updateSplitBasket(getAllShipmentInfo(), basketAdapterInterface);
    }

    /**
     * Starts by dropping all free lines, since trackFreeItems re-adds them from this same
     * response. It then collects each server line's promotions and copies its values onto the
     * matching local line. Quantity changes are listed in a dialog.
     */
    private void updateLocalBasketFromRemote(BasketAdapterInterface basketAdapterInterface, ArrayList<BasketResponse.Item> basketItems) {
        Iterator<BasketViewItem> basketViewItemIterator = localBasket.iterator();
        while (basketViewItemIterator.hasNext()) {  // removing free products  as they will be added below
            if (basketViewItemIterator.next().isFree()) {
                basketViewItemIterator.remove();
            }
        }

        // A product id seen more than once on the server, such as one product in two variants,
        // goes into duplicateItems. Such lines are matched by occurrence rather than by first id
        // match.
        Set<String> itemSet = new HashSet<>();
        Set<String> duplicateItems = new HashSet<>();
        for (BasketResponse.Item remoteBasket : basketItems) {
            if (itemSet.contains(remoteBasket.getProdID())) {
                duplicateItems.add(remoteBasket.getProdID());
            }
            itemSet.add(remoteBasket.getProdID());
        }

        StringBuilder updatedProducts = new StringBuilder();
        for (int i = 0; i < basketItems.size(); i++) {
            BasketResponse.Item remoteProduct = basketItems.get(i);
            addAppliedPromotions(remoteProduct.getPromotions());
            if (!duplicateItems.contains(remoteProduct.getProdID())) {
                // A non-duplicate updates the first local line with its id. A server line with no
                // local match is left to trackFreeItems.
                for (BasketViewItem localProduct : localBasket) {    // for non duplicates
                    if (localProduct.getProductId().equals(remoteProduct.getProdID())) {
                        updateLocalProductFromRemote(updatedProducts, remoteProduct, localProduct);
                        break;
                    }
                }
            } else { // duplicates: match the n-th remote line of a product to its n-th local line
                // position is this line's rank among server lines with the same id, and the local
                // loop finds the local line of the same rank. For server lines A, B, A at i = 2,
                // position is 2, so the second local A is updated. With fewer local lines than
                // that, none is updated.
                int position = 0;
                for (int i1 = 0; i1 <= i; i1++) {
                    if (basketItems.get(i1).getProdID().equals(remoteProduct.getProdID())) {
                        position++;
                    }
                }
                int count = 0;
                for (int j = 0; j < localBasket.size(); j++) {
                    BasketViewItem product = localBasket.get(j);
                    if (product.getProductId().equals(remoteProduct.getProdID())) {
                        count++;
                    }
                    if (count == position) {
                        updateLocalProductFromRemote(updatedProducts, remoteProduct, product);
                        break;
                    }
                }
            }
        }
        // Saved even when nothing changed, so server item ids written onto lines are persisted.
        saveBasket();
        // The bullet list built by updateLocalProductFromRemote replaces {PRODUCTLIST}. The dialog
        // is skipped when there is no interface or its screen is finishing.
        if (updatedProducts.length() != 0) {
            String message = SettingsManager.getInstance().getString("AlertOutOfStockUpdated")
                    .replace("{PRODUCTLIST}", updatedProducts.toString());
            if (basketAdapterInterface != null && !basketAdapterInterface.isFinishing()) {
                new AlertDialog.Builder(basketAdapterInterface.getContext())
                        .setTitle(SettingsManager.getInstance().getString("AlertOutOfStockUpdatedTitle"))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Collects server lines with no local line that has both the same id and a price matching the
     * server's now-price text. The local price is compared as String.valueOf, so 4.5 is compared
     * as "4.5". These lines are treated as free products and resolved one at a time, last first.
     */
    private void trackFreeItems(BasketAdapterInterface basketAdapterInterface, ArrayList<BasketResponse.Item> basketItems) {
        boolean isItemFound;
        ArrayList<BasketResponse.Item> freeItems = new ArrayList<>();
        for (BasketResponse.Item remoteBasket : basketItems) {
            isItemFound = false;
            for (BasketViewItem localProduct : localBasket) {
                if (remoteBasket.getProdID().equals(localProduct.getProductId()) &&
                        remoteBasket.getCost().getNowPrice().equalsIgnoreCase(String.valueOf(localProduct.getPrice()))) {
                    isItemFound = true;
                    break; // item found
                }
            }
            if (!isItemFound) { // item not found inside basket
                freeItems.add(remoteBasket);
            }
        }
        if (!CollectionsUtils.isEmpty(freeItems)) {
            setUpFreeItems(basketAdapterInterface, freeItems, freeItems.size() - 1);
        }
    }

    /**
     * Handles items[i], then recurses to i - 1, so lines are processed from the last index down to
     * 0. Each network step is chained after the previous reply. When index 0 is done, the flag is
     * cleared and updateSplitBasket runs, which ends in a view refresh.
     */
    final void setUpFreeItems(final BasketAdapterInterface basketAdapterInterface, final ArrayList<BasketResponse.Item> items, final int i) {
        loadingFreeProducts = true;
        final BasketResponse.Item item = items.get(i);
        // On true, isFoundInLocal has already added the free line, reusing the local line's
        // thumbnails, so no request is made.
        if (isFoundInLocal(item)) {
            if (i != 0) {
                setUpFreeItems(basketAdapterInterface, items, i - 1);
            } else {
                loadingFreeProducts = false;
                updateSplitBasket(getAllShipmentInfo(), basketAdapterInterface);
            }
            return;
        }
        if (loadingFreeProducts) {
            ApiCheckoutRestClient.INSTANCE.getFreeProductImages(TAG, item.getProdID(), new ApiResponseListener<FreeProduct>() {
                @Override
                public void onResponse(FreeProduct response) {
                    // The returned image list becomes both images and thumbnails of the free line
                    // through createFreeItem.
                    String[] images = response.getImages().toArray(new String[response.getImages().size()]);
                    addItem(createFreeItem(item, images));
                    if (i != 0) {
                        setUpFreeItems(basketAdapterInterface, items, i - 1);
                    } else {
                        loadingFreeProducts = false;
                        updateSplitBasket(getAllShipmentInfo(), basketAdapterInterface);
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    // Without images, a single empty entry is used so the free line is still
                    // added.
                    String[] images = {""};
                    addItem(createFreeItem(item, images));
                    if (i != 0) {
                        setUpFreeItems(basketAdapterInterface, items, i - 1);
                    } else {
                        loadingFreeProducts = false;
                        if (basketAdapterInterface != null) {
                            basketAdapterInterface.updateView();
                            updateSplitBasket(getAllShipmentInfo(), basketAdapterInterface);
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds a non-editable, free-flagged line carrying the server item id, with the product id
     * passed as both of its first two constructor arguments. Now price and quantity are parsed
     * from the server's text, and an empty was price becomes 0.
     */
    final BasketViewItem createFreeItem(BasketResponse.Item item, String[] images) {
        double price = Double.valueOf(item.getCost().getNowPrice());
        double wasPrice = TextUtils.isEmpty(item.getCost().getWasPrice()) ? 0 : Double.valueOf(item.getCost().getWasPrice());
        int quantity = Integer.valueOf(item.getQuantity());
        BasketViewItem freeProduct = new BasketViewItem(item.getProdID(), item.getProdID(),
                item.getTitle(), "", item.getSize(), price, wasPrice,
                null, images, quantity, MCBasket.FREE_ITEMS_TITLE);
        freeProduct.setImageThumbs(images);
        freeProduct.setEditable(false);
        freeProduct.setFree(true);
        freeProduct.setItemId(item.getItemID());
        return freeProduct;
    }

    /**
     * Compares product ids ignoring case. On a match it adds a free line with that local line's
     * thumbnails and returns true. Only ids are compared, so a paid line of the same product also
     * counts.
     */
    private boolean isFoundInLocal(BasketResponse.Item item) {
        for (BasketViewItem localProduct : localBasket) {
            if (localProduct.getProductId().equalsIgnoreCase(item.getProdID())) {
                addItem(createFreeItem(item, localProduct.getImageThumbs()));
                return true;
            }
        }
        return false;
    }

    /**
     * Copies price, title, rental text, personalisation message and server item id onto the local
     * line. If the quantity differs, the name is appended as a bullet to updatedProducts before
     * the server's quantity is applied. A number that fails to parse ends the copy at that field,
     * so later fields keep their old values.
     */
    private void updateLocalProductFromRemote(StringBuilder updatedProducts, BasketResponse.Item remoteProduct, BasketViewItem localProduct) {
        try {
            localProduct.setPrice(Double.valueOf(remoteProduct.getCost().getNowPrice()));
            localProduct.setProductName(remoteProduct.getTitle());
            localProduct.setRentalText(remoteProduct.getRentalDate());
            localProduct.setPersonalisationMessage(remoteProduct.getPersonalisedMessage());
            localProduct.setItemId(remoteProduct.getItemID());
            // Parsed through Double, so text such as "2.0" yields 2.
            int remoteProductQuantity = Double.valueOf(remoteProduct.getQuantity()).intValue();
            if (remoteProductQuantity != localProduct.getQuantity()) {
                // Entries are separated by new lines, giving " • Mug" then " • Lamp" on the next
                // line.
                if (updatedProducts.length() != 0) updatedProducts.append("\n");
                updatedProducts.append(" \u2022 ").append(localProduct.getProductName());
            }
            localProduct.setQuantity(remoteProductQuantity);
            // Was price and was text are overwritten only when the server sends them.
            if (!TextUtils.isEmpty(remoteProduct.getCost().getWasPrice())) {
                localProduct.setBasePrice(Double.valueOf(remoteProduct.getCost().getWasPrice()));
            }
            if (!TextUtils.isEmpty(remoteProduct.getCost().getWasText())) {
                localProduct.setWasText(remoteProduct.getCost().getWasText());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every local line whose product id no server line has. Removed paid lines are listed in
     * an out-of-stock dialog, while removed free lines are dropped without notice. The file is
     * saved only when a paid line was removed.
     */
    private void removeOutOfStockItems(BasketAdapterInterface basketAdapterInterface, ArrayList<BasketResponse.Item> basketItems) {
        boolean isItemFound;
        StringBuilder removedProducts = new StringBuilder();
        Iterator<BasketViewItem> basketViewItemIterator = localBasket.iterator();
        while (basketViewItemIterator.hasNext()) {
            BasketViewItem localProduct = basketViewItemIterator.next();
            isItemFound = false;
            for (BasketResponse.Item basketItem : basketItems) {
                if (basketItem.getProdID().equals(localProduct.getProductId())) {
                    isItemFound = true;
                    break;
                }
            }

            if (!isItemFound) {
                basketViewItemIterator.remove();
                if (!localProduct.isFree()) {
                    if (removedProducts.length() != 0) removedProducts.append("\n");
                    removedProducts.append(" \u2022 ").append(localProduct.getProductName());
                }
            }
        }

        if (removedProducts.length() != 0) {
            String message = SettingsManager.getInstance().getString("AlertOutOfStockRemoved")
                    .replace("{PRODUCTLIST}", removedProducts.toString());
            if (basketAdapterInterface != null && !basketAdapterInterface.isFinishing()) {
                new AlertDialog.Builder(basketAdapterInterface.getContext())
                        .setTitle(SettingsManager.getInstance().getString("AlertOutOfStockRemovedTitle"))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
            saveBasket();
        }
    }

    /**
     * Builds one group per configured shipment, each starting with a title row, and files every
     * local line under its shipment id. A line whose id is not among the shipments goes to the
     * first group. splitBasket is then rebuilt in shipment order, and the product-detail refresh
     * follows.
     */
    final void updateSplitBasket(ArrayList<BasketResponse.ShipmentInfo> delivery, BasketAdapterInterface basketAdapterInterface) {
        HashMap<String, ArrayList<BasketViewItem>> groupedItems = new HashMap<>();
        ArrayList<BasketViewItem> defaultShipment = null;
        for (BasketResponse.ShipmentInfo shipment : delivery) {
            ArrayList<BasketViewItem> items = new ArrayList<>();
            if (defaultShipment == null) {
                defaultShipment = items;
            }
            items.add(new BasketViewItem(new BasketViewItem.BasketTitleViewItem(shipment.getTitle(), shipment.getDescription())));
            groupedItems.put(shipment.getId(), items);
        }

        defaultShipment = defaultShipment == null ? new ArrayList<BasketViewItem>() : defaultShipment;

        for (BasketViewItem item : localBasket) {
            ArrayList<BasketViewItem> targetGroup = defaultShipment;

            if (groupedItems.containsKey(item.getShipmentID())) {
                targetGroup = groupedItems.get(item.getShipmentID());
            }

            targetGroup.add(item);
        }
        splitBasket.clear();
        for (BasketResponse.ShipmentInfo shipment : delivery) {
            ArrayList<BasketViewItem> group = groupedItems.get(shipment.getId());
            // A group of size 1 holds only its title row, so shipments without lines are not
            // shown.
            if (group.size() > 1) {
                splitBasket.addAll(group);
            }
        }

        updateProductsFromBackend(basketAdapterInterface);
    }

    /**
     * Requests extra details for all local product ids in one call. Success and failure both end
     * in refreshBasketView, and an empty basket refreshes at once.
     */
    private void updateProductsFromBackend(final BasketAdapterInterface basketAdapterInterface) {
        if (!CollectionsUtils.isEmpty(localBasket)) {
            // Ids are comma-joined, so P1 and P2 give "P1,P2" for the {PRODUCT_ID} placeholder of
            // the BasketUpdateURL setting.
            StringBuilder productIds = new StringBuilder();
            for (int i = 0; i < localBasket.size(); i++) {
                productIds.append(localBasket.get(i).getProductId());
                if (i != localBasket.size() - 1) productIds.append(",");
            }
            NNRequest.init(HashMap.class)
                    .url(SettingsManager.getInstance().getUrl("BasketUpdateURL")
                            .replace("{PRODUCT_ID}", productIds))
                    .listener(new Response.Listener<HashMap>() {
                        @Override
                        public void onResponse(HashMap response) {
                            // The reply is keyed by product id. Each value is re-serialised and
                            // mapped to UpdateProductModel, and a line whose id yields no model is
                            // left as it is.
                            for (BasketViewItem item : localBasket) {
                                UpdateProductModel productModel =
                                        Mapper.object(Mapper.string(response.get(item.getProductId())),
                                                UpdateProductModel.class);
                                if (productModel != null) {
                                    updateValues(item, productModel);
                                }
                            }
                            refreshBasketView(basketAdapterInterface);
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            refreshBasketView(basketAdapterInterface);
                        }
                    })
                    .go();
        } else {
            refreshBasketView(basketAdapterInterface);
        }
    }

    /**
     * Free lines keep their was text and base price. Lozenge, saving, size and colour values are
     * updated on every line.
     */
    final void updateValues(BasketViewItem item, UpdateProductModel model) {
        if (!item.isFree()) {
            item.setWasText(model.getWasPrice().getWasText());
            if (!TextUtils.isEmpty(model.getWasPrice().getWasPrice())) {
                try {
                    item.setBasePrice(Double.valueOf(model.getWasPrice().getWasPrice()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        item.setLozengeText(model.getLozenge());
        item.setSavingText(model.getSavings());
        item.setSize(model.getSizeValues());
        item.setColour(model.getHexValues());
    }

    /**
     * Does nothing when there is no interface or its screen is finishing.
     */
    final void displayErrorMessage(String message, BasketAdapterInterface basketAdapterInterface) {
        if (basketAdapterInterface != null && !basketAdapterInterface.isFinishing()) {
            basketAdapterInterface.dismissProgress();
            basketAdapterInterface.showMessage(message);
        }
    }

    /**
     * Empties the lines and the display list and writes the empty basket to the file.
     */
    public void clearBasket() {
        localBasket.clear();
        saveBasket();
        splitBasket.clear();
    }

    public void updateBasket(@NonNull final BasketAdapterInterface basketAdapterInterface) {
        getRemoteBasket(basketAdapterInterface);
    }

    public ArrayList<BasketViewItem> getSplitBasket() {
        return splitBasket;
    }

    public ArrayList<BasketViewItem> getLocalBasket() {
        return localBasket;
    }

    /**
     * These getters read the last server basket and return 0 before one has been received.
     */
    protected double getSubTotal() {
        return (response != null) ? response.getResponse().getSubTotal() : 0;
    }

    protected double getShippingTotal() {
        return (response != null) ? response.getResponse().getShippingTotal() : 0;
    }

    protected double getPromotionTotal() {
        return (response != null) ? response.getResponse().getPromotionTotal() : 0;
    }

    protected double getTotal() {
        return (response != null) ? response.getResponse().getTotal() : 0;
    }

    /**
     * Refresh is held back while free products are loading. setUpFreeItems reaches this again
     * through updateSplitBasket once its chain finishes.
     */
    final void refreshBasketView(BasketAdapterInterface basketAdapterInterface) {
        if (basketAdapterInterface != null && !loadingFreeProducts) {
            basketAdapterInterface.dismissProgress();
            basketAdapterInterface.updateView();
        }
    }

    /**
     * Maps a checkout-API basket onto the BasketResponse shape that proceed reads. Items are
     * converted through MCBasketManager, the basket id becomes the code, and success is set true.
     * The promotion total is the sum of all price adjustments, so adjustments of 2.00 and 1.50
     * give 3.50. Site promotions are not set here.
     */
    private BasketResponse convertBasketModelToBasketResponse(BasketModel model) {
        BasketResponse basketResponse = new BasketResponse();
        basketResponse.setSuccess(true);

        BasketResponse.Response response = new BasketResponse.Response();
        response.setCode(model.getBasketId());
        ArrayList<BasketResponse.Item> basketItems = new ArrayList<>();
        for (ProductItem pi : model.getProductItems()) {
            basketItems.add(MCBasketManager.INSTANCE.convertProductItemToBasketItem(pi));
        }
        double totalPromotions = 0;
        for (PriceAdjustment pa : model.getPriceAdjustments()) {
            totalPromotions += pa.getPrice();
        }

        response.setItems(basketItems);
        response.setSubTotal(model.getProductSubTotal());
        response.setShippingTotal(model.getShippingTotal());
        response.setPromotionTotal(totalPromotions);
        response.setTotal(model.getOrderTotal());
        basketResponse.setResponse(response);
        return basketResponse;
    }

    /**
     * Shipments come from the ShippingMethodsStaticList setting, parsed as a JSON list on each
     * call. A parse failure yields an empty list.
     */
    public ArrayList<BasketResponse.ShipmentInfo> getAllShipmentInfo() {
        ArrayList<BasketResponse.ShipmentInfo> infos = new ArrayList<>();
        String json = SettingsManager.getInstance().getString("ShippingMethodsStaticList");
        ObjectMapper mapper = new ObjectMapper();
        try{
            infos = mapper.readValue(json, TypeFactory.defaultInstance().constructCollectionType(List.class, BasketResponse.ShipmentInfo.class));
        }catch (IOException e){
            e.printStackTrace();
        }

        return infos;
    }
}
