package com.oblaria.android.shop.wishlist;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.oblaria.android.MCApplication;
import com.oblaria.android.shop.product.model.ProductDetails;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.oblaria.android.shop.wishlist.model.WishListPost;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Enum used as a singleton to manage the data of the wish list, adding, removing and retrieving
 * items
 */
public enum WishListManager {
    INSTANCE;

    /**
     * Read once when the enum instance is created, with a default of 25; later settings changes
     * are not picked up.
     */
    private final int MAX_WISHLIST_COUNT = (int) SettingsManager.getInstance().getInteger("WishListSize", 25);
    @JsonProperty("items")
    private ArrayList<SavedProduct> savedProducts = null;

    // Load wishlist from disk
    WishListManager() {
        // Runs on first access to INSTANCE, so the application context must already be available
        // by then.
        getCachedList();
    }

    /**
     * Adds a product to the top of the wish list, caches the list and sends it to the backend
     *
     * @param productInStore the product to add
     * @return whether it was a product that already existed in the list
     */
    public final boolean addProduct(final ProductDetails productInStore) {
        CrashlyticsTrail.dropBreadCrumb("Wishlist", "Add item to wishlist", productInStore.getPid());
        boolean returnValue = false;
        ArrayList<SavedProduct> products = getProducts();
        // An entry with the same master id and product id is removed and re-added at index 0 and
        // true is returned, so a product appears once.
        for (Iterator<SavedProduct> saved = products.iterator(); saved.hasNext(); ) {
            SavedProduct product = saved.next();
            if (TextUtils.equals(product.getMasterID(), productInStore.getMasterPid())
                    && TextUtils.equals(product.getProdID(), productInStore.getPid())) {
                saved.remove();
                returnValue = true;
            }
        }
        products.add(0, new SavedProduct(productInStore));

        // Only one item is added per call, so dropping the last, oldest entry is enough; with a
        // limit of 25, adding a 26th removes index 25.
        if (getCount() > MAX_WISHLIST_COUNT) {
            products.remove(getCount() - 1);
        }
        cacheProducts();

        makeCallToBackend();
        // The broadcast fires only when a new product made the list go from empty to one item.
        if (!returnValue && getCount() == 1) {
            MCApplication.getContext().sendBroadcast(new Intent("com.oblaria.android.WISHLIST_CREATED"));
        }

        return returnValue;

    }

    /**
     * Posts the whole list, not a delta; the response is ignored and errors are only printed, so
     * local state never waits on the backend.
     */
    private void makeCallToBackend() {
        String url = SettingsManager.getInstance().getUrl("UpdateWishList").replace("{DEVICEID}", SettingsManager.getInstance().getUniqueID());
        url = url.replace("{NN4MDEVICEID}", Morelytics.getDeviceId());
        url = url.replace("{SESSIONID}", Morelytics.getSessionId());
        // A separate list is handed to the request so later edits to the live list don't change
        // what is posted.
        ArrayList<SavedProduct> savedProductArrayList = new ArrayList<>();
        for (SavedProduct product : getProducts()) {
            savedProductArrayList.add(new SavedProduct(product));
        }
        WishListPost wishListPost = new WishListPost(savedProductArrayList);
        NNRequest.init(String.class).method(Request.Method.POST).url(url).post(wishListPost).listener(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }).go();
    }

    /**
     * Cache all the wishlist models to a file.
     */
    public final void cacheProducts() {
        // Must use the same file name that getCachedList reads in its JSON branch.
        File dataFile = new File(MCApplication.getContext().getFilesDir(), "wishlist_json");
        new NNJsonParser().writeJson(dataFile, savedProducts);
    }

    /**
     * Load the cached list of Wishlist models, migrating the old serialized file to JSON if it exists.
     */
    @SuppressWarnings("unchecked")
    private void getCachedList() {


        // A legacy serialized file takes precedence; it is deleted after this branch, so migration
        // runs at most once.
        File dataFile = new File(MCApplication.getContext().getFilesDir(), "wishlist");
        if (dataFile.exists()) {
            try {
                InputStream file = new FileInputStream(dataFile);
                ArrayList<com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails> oldSavedProducts;
                try {
                    // Migrate wishlist
                    WishListMigrationObjectInputStream input = new WishListMigrationObjectInputStream(file);
                    oldSavedProducts = (ArrayList<com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails>) input.readObject();
                    input.close();
                } finally {
                    file.close();
                }
                savedProducts = new ArrayList<>();
                if (!CollectionsUtils.isEmpty(oldSavedProducts)) {
                    for (com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails product : oldSavedProducts) {
                        savedProducts.add(new SavedProduct(product));
                    }
                }
            } catch (Exception e) {
                Log.e("WishListManager", "Failed to load WishList from disk", e);
                e.printStackTrace();
            }
            // Remove the old serialized file and store the list as JSON instead
            dataFile.delete();
            cacheProducts();
        } else {
            File dataFileJson = new File(MCApplication.getContext().getFilesDir(), "wishlist_json");
            try {
                // A missing file on first run also lands in the catch and gives an empty list.
                savedProducts = (ArrayList<SavedProduct>) Mapper.get().readValue(dataFileJson, new TypeReference<ArrayList<SavedProduct>>() {
                });
            } catch (Exception e) {
                Log.e("WishListManager", "Could not load wishlist from file " + dataFileJson.getAbsolutePath(), e);
                // An unreadable file is removed so the next launch starts from an empty list.
                dataFileJson.delete();
                savedProducts = new ArrayList<>();
            }
        }
    }

    /**
     * Remove a product from the wish list
     *
     * @param position of the product to remove
     */
    public final void removeProduct(final int position) {
        // Out-of-range positions are ignored without caching or a backend call.
        if (position >= 0 && position < savedProducts.size()) {
            savedProducts.remove(position);
            cacheProducts();
            makeCallToBackend();
        }
    }


    /* GETTERS/SETTERS */

    /**
     * @return the products
     */
    @JsonProperty("items")
    public final ArrayList<SavedProduct> getProducts() {
        // Created lazily so callers never see null; the live list is returned, so callers' changes
        // alter the wish list itself.
        if (this.savedProducts == null) {
            this.savedProducts = new ArrayList<>();
        }

        return this.savedProducts;
    }

    public final int getCount() {
        return getProducts().size();
    }
}
