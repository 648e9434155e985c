package com.oblaria.android.stores.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.oblaria.android.stores.fragments.StoreDetailsFragment;
import com.oblaria.android.stores.fragments.StoreFacilitiesFragment;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

/**
 * Pages are store details (0) and facilities (1). The adapter is also the page listener, so it can
 * log analytics for each page.
 */
public class SelectedStorePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private Fragment storeDetailsFragment;
	private Fragment storeFacilitiesFragment;

	public SelectedStorePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getItemPosition(Object object) {
		// The pager calls this after notifyDataSetChanged, and it refreshes the existing page in
		// place. The inherited result keeps the fragment at its position instead of recreating it.
		if (object instanceof StoreDetailsFragment) {
			((StoreDetailsFragment) object).update();
		} else if (object instanceof StoreFacilitiesFragment) {
			((StoreFacilitiesFragment) object).update();
		}
		return super.getItemPosition(object);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		// Each fragment is kept in a field, so every call for a position returns the same
		// instance. Any index other than 0 or 1 returns null.
		switch (i) {
		case 0:
			if (this.storeDetailsFragment == null) {
				this.storeDetailsFragment = new StoreDetailsFragment();
			}
			fragment = this.storeDetailsFragment;
			break;
		case 1:
			if (this.storeFacilitiesFragment == null) {
				this.storeFacilitiesFragment = new StoreFacilitiesFragment();
			}
			fragment = this.storeFacilitiesFragment;
			break;

		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem, getPageTitle and onPageSelected.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence pageTitle;
		switch (position) {
		case 0:
			// Titles are read from settings keys, so the text can change without a code change.
			pageTitle = SettingsManager.getInstance().getString("SelectedStoreDetails");
			break;
		case 1:
			pageTitle = SettingsManager.getInstance().getString("SelectedStoreFacilities");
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
		switch (position) {
		case 0:
			Morelytics.trackEntry(getClass().getSimpleName(), "storesView", "store_details");
			break;
		case 1:
			Morelytics.trackEntry(getClass().getSimpleName(), "storesView", "store_facilities");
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
