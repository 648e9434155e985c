package com.oblaria.android.shop.recentlyviewed;

import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblaria.android.MCApplication;
import com.oblaria.android.shop.product.model.ProductDetails;
import com.oblaria.android.shop.wishlist.WishListMigrationObjectInputStream;
import com.oblaria.android.shop.wishlist.model.SavedProduct;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class manages the list of recently viewed products
 */
public enum RecentProductsManager {

	/**
	 * The constructor runs once, on first use of INSTANCE, and loads the cached list then.
	 */
	INSTANCE;

    // Max size of recently viewed list
    private final int MAX_RECENTLIST_COUNT = SettingsManager.getInstance().getInteger("RecentlyViewedSize", 25);

    private final static String TAG = "RecentProductsManager";
	// linked hashmap will maintain insertion order
	private LinkedHashMap<Integer, SavedProduct> recentListProducts;
	
	RecentProductsManager()
	{
        recentListProducts = null;
		// load cached recent list
        getCachedList();
	}
	
	/**
	 * Keys are seconds since the epoch at the time of adding, moved forward while already taken,
	 * so the smallest key is the oldest
	 * entry. A product already present is removed first, so it moves to the newest position
	 * without evicting anything. When the map holds exactly MAX_RECENTLIST_COUNT entries, the
	 * oldest key is removed before the put, so 25 entries stay 25.
	 */
	public final boolean addProduct(ProductDetails prod)
	{
		if (recentListProducts == null)
		{
			recentListProducts = new LinkedHashMap<Integer, SavedProduct>();
		}

        // Create a new saved object from the product
        SavedProduct productToSave = new SavedProduct(prod);

        // get the key value for the hashmap - this is time of adding so can track insertion
        // order of product
        int key = (int)(System.currentTimeMillis() / 1000);

        int nbrProductsBeforeAdd = getCount();
	
		// remove the product if it already exists so it is added again as the latest
		checkIfProductExists(productToSave);
        while (recentListProducts.containsKey(key))
        {
            key++;
        }

        // check if recently viewed size for recently viewed has been exceeded
        if (CollectionsUtils.isEmpty(recentListProducts) == false && recentListProducts.size() == MAX_RECENTLIST_COUNT)
        {
            // remove oldest item from recentViewed list and add the latest
            recentListProducts.remove(Collections.min(recentListProducts.keySet()));
            // now add the new product
            recentListProducts.put(key, productToSave);
        }
        else // add to recently viewed list
        {
            recentListProducts.put(key, productToSave);
        }

        // cache all current products
        cacheProducts();

        // The broadcast fires only when the list goes from empty to its first item.
        if(nbrProductsBeforeAdd == 0 && getCount() == 1)
            MCApplication.getContext().sendBroadcast(new Intent("com.oblaria.android.RECENT_VIEWED_CREATED"));

        return true;
	}
	
	/**
	 * Matches by master ID and removes at most the first match. Returns whether one was removed.
	 */
	private boolean checkIfProductExists(SavedProduct product)
	{
		// check if already exists in hashmap
		if (recentListProducts != null)
		{
            for (Iterator<Map.Entry<Integer, SavedProduct>> iterator = recentListProducts.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<Integer, SavedProduct> entry = iterator.next();
                if (entry.getValue() != null &&
                        product != null &&
                        entry.getValue().getMasterID().equals(product.getMasterID()))
                {
                    // Remove the existing instance so it now appears at bottom of list
                    iterator.remove();
                    return true;
                }
            }
		}

		return false;
	}

	public final void cacheProducts() {

        // serialise ProductDetails to json and write to file.
        File cachedWishListFile = new File(MCApplication.getContext().getFilesDir(), "recentlyViewed_json");
        // Serialises the whole map, so the timestamp keys are available for expiry after a reload.
        NNJsonParser nnJsonParser = new NNJsonParser();
        nnJsonParser.writeJson(cachedWishListFile, recentListProducts);

	}

    /**
     * An old Java-serialised file is converted once: it is read, turned into SavedProduct entries
     * under the same keys, deleted, then written as JSON. The old file is deleted even if reading
     * failed.
     */
    private void getCachedList(){
        // Try to read old java standard serialised data
        File cachedWishListFile = new File(MCApplication.getContext().getFilesDir(), "recentlyViewed");
        if (cachedWishListFile.exists()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cachedWishListFile);
                ObjectInputStream is = new WishListMigrationObjectInputStream(fis);
                LinkedHashMap<Integer, com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails> oldMap =
                        (LinkedHashMap<Integer, com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails>) is.readObject();
                is.close();

                recentListProducts = new LinkedHashMap<Integer, SavedProduct>();

                if (CollectionsUtils.isEmpty(oldMap) == false){
                    for (Map.Entry<Integer, com.oblaria.android.shop.wishlist.model.oldwishlistmodels.ProductDetails> entry: oldMap.entrySet()){
                        recentListProducts.put(entry.getKey(), new SavedProduct(entry.getValue()));
                    }
                }

            }catch (Exception e){
                Log.e(TAG, "Failed to load recents from disk", e);
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // delete the old file and write to file in new format
            cachedWishListFile.delete();
            cacheProducts();
        } else {
            // get it from filename
            File file = new File(MCApplication.getContext().getFilesDir(), "recentlyViewed_json");
            // deserialise into list
            try
            {
                ObjectMapper mapper = Mapper.get();
                // A missing or unreadable JSON file is deleted and replaced by an empty map.
                recentListProducts = (LinkedHashMap<Integer, SavedProduct>)mapper.readValue(file, new TypeReference<LinkedHashMap<Integer, SavedProduct>>(){});
            }
            catch(Exception e)
            {
                // Failed to load the products. It may be an incompatible format.
                Log.e(TAG, "Could not load recents from file " + file.getAbsolutePath(), e);
                file.delete();
                recentListProducts = new LinkedHashMap<Integer, SavedProduct>();
            }
        }

    }

	/**
	 * Entries expire once now is past their key plus the cache time. For example, an entry added
	 * at 1000 with the default 604800 seconds (7 days) is removed after 605800. The setting is
	 * used only when above zero. Removal happens in memory only; the file is not rewritten here.
	 */
	private void checkCachedProductsAreValid()
	{
        if (recentListProducts != null)
        {
            // get current time
            int currentTime = (int)(System.currentTimeMillis() / 1000);
            int cacheTime = 60*60*24*7;  // default 7 days
            if (SettingsManager.getInstance().getInteger("RecentlyViewedCacheTime", cacheTime) > 0){
                cacheTime = SettingsManager.getInstance().getInteger("RecentlyViewedCacheTime", cacheTime);
            }
            for (Iterator<Map.Entry<Integer, SavedProduct>> iterator = this.recentListProducts.entrySet().iterator();
                 iterator.hasNext();) {
                Map.Entry<Integer, SavedProduct> entry = iterator.next();
                // if product added longer ago than the cache time
                if (currentTime > entry.getKey() + cacheTime)
                {
                    // remove it from list
                    iterator.remove();
                }
        }
        }
	}
	
	/**
	 * Each call prunes expired entries and returns a new list, newest first. The list is empty
	 * when nothing is loaded.
	 */
	public final ArrayList<SavedProduct> getProducts()
	{
		ArrayList<SavedProduct> recentProductsList;
		if (recentListProducts == null)
		{
			recentProductsList = new ArrayList<SavedProduct>();
		}
		else
		{
			// drop any items in the recently viewed list older than the cache time
			checkCachedProductsAreValid();
            recentProductsList = new ArrayList<SavedProduct>();
            for (SavedProduct savedProduct : recentListProducts.values()){
                recentProductsList.add(savedProduct);
            }
            // sort so most recent are at top of array
            Collections.reverse(recentProductsList);
		}
		return recentProductsList;		
	}
	
	/**
	 * Builds and prunes the full list, so it costs as much as getProducts.
	 */
	public final int getCount()
	{
		return getProducts().size();
	}
}
