/*
 * Lists stores either from a search result passed in the arguments under SEARCH_STORES_LIST or,
 * without one, from the sorted store list held by StoresManager. onCreateView records which source
 * applies. update is called on every onResume and from StoresPagerAdapter's getItemPosition; it
 * builds a new LocalStoresAdapter from that source and makes a tap open the store through
 * StoresActivity.sendIntent.
 */
package com.oblaria.android.stores.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblaria.android.R;
import com.oblaria.android.stores.StoresActivity;
import com.oblaria.android.stores.StoresManager;
import com.oblaria.android.stores.adapters.LocalStoresAdapter;
import com.oblaria.android.stores.model.Store;

import java.util.ArrayList;

/**
 * This fragment shows the stores from the sorted store list, or the stores
 * passed in as a search result
 */
public class LocalStoresFragment extends Fragment {

	private ListView localStoresListView;
	private View progress;
	/**
	 * Set once in onCreateView when the arguments carry a non-null search list; update never
	 * changes it.
	 */
	private boolean isFromSearch = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.local_stores_fragment_layout, container, false);

		localStoresListView = (ListView) rootView.findViewById(R.id.local_stores_listview);
		progress = rootView.findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);

		if (getArguments() != null && getArguments().getSerializable("SEARCH_STORES_LIST") != null) {
			isFromSearch = true;
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		update();
	}

	public void update() {
		if (isFromSearch) {
			// For a search, the progress view is hidden whatever the size of the passed list,
			// which is read back from the arguments as an ArrayList of Store.
			progress.setVisibility(View.GONE);
			final LocalStoresAdapter adapter = new LocalStoresAdapter(
					(ArrayList<Store>) getArguments().getSerializable("SEARCH_STORES_LIST"));
			localStoresListView.setAdapter(null);
			localStoresListView.setAdapter(adapter);
			localStoresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					StoresActivity.sendIntent(adapter.getItem(position), getActivity());
				}
			});
		} else {
			// Otherwise the store list must be non-null and the sorted list must hold at least one
			// store, with a null sorted list counting as size 0. If not, nothing changes and the
			// progress view stays visible until a later update.
			if (StoresManager.getInstance().getStoreList() != null
					&& (StoresManager.getInstance().getSortedStoreList() != null
							? StoresManager.getInstance().getSortedStoreList().getStores().size() : 0) > 0) {
				progress.setVisibility(View.GONE);
				
				final LocalStoresAdapter adapter = new LocalStoresAdapter(
						StoresManager.getInstance().getSortedStoreList().getStores());
				localStoresListView.setAdapter(null);
				localStoresListView.setAdapter(adapter);
				localStoresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						StoresActivity.sendIntent(adapter.getItem(position), getActivity());
					}
				});
			}
		}
	}
}
