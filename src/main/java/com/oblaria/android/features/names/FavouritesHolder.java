/*
 * Keeps the user's favourite baby names in a single enum instance, loaded from internal storage
 * when INSTANCE is first used. Each add or removal changes the in-memory list and then rewrites
 * the whole list, serialized with Mapper, to the "favourites" file. getFavouritesContent returns
 * the live object, so changes made through it are saved only by the next add or removal.
 */
package com.oblaria.android.features.names;

import android.util.Log;

import com.oblaria.android.features.names.model.BabyNameListResult;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;

import java.io.IOException;

public enum FavouritesHolder {

	INSTANCE;

	private static final String TAG = FavouritesHolder.class.getSimpleName();

	private BabyNameListResult mContents = new BabyNameListResult();

	/**
	 * A failed read keeps the empty list set at field initialization, so the app starts with no
	 * favourites.
	 */
	FavouritesHolder() {
		try {
			loadFavourites();
		} catch (IOException e) {
			Log.w(FavouritesHolder.class.getSimpleName(),
					"Could not load kick favourite names from disk. Creating new favourite names");
		}
	}

	public final void addItem(BabyNameListResult.BabyNameListName item) {
		mContents.getProductList().add(item);
		saveFavourites();
	}

	/**
	 * position must be a valid index in the product list.
	 */
	public final void removeItemFromSpecificPosition(int position) {
		mContents.getProductList().remove(position);
		saveFavourites();
	}

	public final BabyNameListResult getFavouritesContent() {
		return mContents;
	}

	private void saveFavourites() {
		String s = Mapper.string(mContents);
		try {
			DiskManager.getDiskManager()
					.saveStringToInternalDirectory(
							"favourites",
							"favourites",
							s);
		} catch (IOException e) {
			Log.e(TAG, "Could not save favourite names to disk", e);
		}
	}

	public final void loadFavourites() throws IOException {
		mContents = Mapper.object(DiskManager.getDiskManager()
				.readStringFromInternalDirectory("favourites", "favourites"), BabyNameListResult.class);
        // A null result from Mapper is replaced with an empty list, so callers never see null
        // contents.
        if (mContents == null) {
            mContents = new BabyNameListResult();
        }
	}

}
