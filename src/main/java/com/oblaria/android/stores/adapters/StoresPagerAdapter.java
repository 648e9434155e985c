package com.oblaria.android.stores.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.oblaria.android.stores.fragments.AllStoresFragment;
import com.oblaria.android.stores.fragments.LocalStoresFragment;
import com.oblaria.android.stores.fragments.MapFragment;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

/**
 * Pages are map (0), local stores (1) and all stores (2). The adapter is also the page listener,
 * so it can log analytics for each page.
 */
public class StoresPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private Fragment mapFragment;
	private Fragment localStoresFragment;
	private Fragment allStoresFragment;

	public StoresPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getItemPosition(Object object) {
		// The pager calls this after notifyDataSetChanged, and it refreshes each existing page
		// with current store data. The inherited result keeps the fragment in place instead of
		// rebuilding it.
		if (object instanceof MapFragment) {
			((MapFragment) object).update();
		} else if (object instanceof AllStoresFragment) {
			((AllStoresFragment) object).update();
		} else if (object instanceof LocalStoresFragment) {
			((LocalStoresFragment) object).update();
		}
		return super.getItemPosition(object);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		// Fragments are kept in fields, so every call for a position returns the same instance.
		// Any index outside 0–2 returns null.
		switch (i) {
		case 0:
			if (this.mapFragment == null) {
				this.mapFragment = new MapFragment();
			}
			fragment = this.mapFragment;
			break;
		case 1:
			if (this.localStoresFragment == null) {
				this.localStoresFragment = new LocalStoresFragment();
			}
			fragment = this.localStoresFragment;
			break;
		case 2:
			if (this.allStoresFragment == null) {
				this.allStoresFragment = new AllStoresFragment();
			}
			fragment = this.allStoresFragment;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem, getPageTitle and onPageSelected.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence pageTitle;
		switch (position) {
		case 0:
			// Titles are read from settings keys, so the text can change without a code change.
			pageTitle = SettingsManager.getInstance().getString("StoresMap");
			break;
		case 1:
			pageTitle = SettingsManager.getInstance().getString("StoresLocal");
			break;
		case 2:
			pageTitle = SettingsManager.getInstance().getString("StoresAll");
			break;
		default:
			pageTitle = super.getPageTitle(position);
		}
		return pageTitle;
	}

	// -- Methods of Interface ViewPager.OnPageChangeListener

	/**
	 * This method will be invoked when the current page is scrolled, either as
	 * part of a programmatically initiated smooth scroll or a user initiated
	 * touch scroll.
	 * 
	 * @param position
	 *            Position index of the first page currently being displayed.
	 *            Page position+1 will be visible if positionOffset is nonzero.
	 * @param positionOffset
	 *            Value from [0, 1) indicating the offset from the page at
	 *            position.
	 * @param positionOffsetPixels
	 *            Value in pixels indicating the offset from position.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * This method will be invoked when a new page becomes selected. Animation
	 * is not necessarily complete.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */
	@Override
	public void onPageSelected(int position) {
		// Logs one analytics entry per selected page. Other positions log nothing.
		switch(position) {
		case 0:
			Morelytics.trackEntry(getClass().getSimpleName(), "storesView", "map");
			break;
		case 1:
			Morelytics.trackEntry(getClass().getSimpleName(), "storesView", "local_stores");
			break;
		case 2:
			Morelytics.trackEntry(getClass().getSimpleName(), "storesView", "all_stores");
			break;
		}
	}

	/**
	 * Called when the scroll state changes. Useful for discovering when the
	 * user begins dragging, when the pager is automatically settling to the
	 * current page, or when it is fully stopped/idle.
	 * 
	 * @param state
	 *            The new scroll state.
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_IDLE
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING
	 * @see android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
