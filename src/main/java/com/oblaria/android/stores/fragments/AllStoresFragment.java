/*
 * Shows every store from StoresManager in a list with a SideBar letter index, keeping a progress
 * view visible until stores are available. onCreateView finds the views. update runs from
 * onViewCreated and again whenever StoresPagerAdapter asks for the item position, and each run
 * attaches a fresh AllStoresAdapter.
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
import com.oblaria.android.stores.adapters.AllStoresAdapter;
import com.oblaria.android.utils.SideBar;

/**
 * This fragment shows all supported stores
 */
public class AllStoresFragment extends Fragment {

	private ListView allStoresListView;
	private View progress;
	private SideBar indexBar;

	public AllStoresFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.all_stores_fragment_layout, container, false);

		allStoresListView = (ListView) rootView.findViewById(R.id.all_stores_listview);
		indexBar = (SideBar) rootView.findViewById(R.id.sideBar);
		progress = rootView.findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		update();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Needs onCreateView to have run, since it uses the views found there. With a null or empty
	 * store list it changes nothing, and the progress view stays visible.
	 */
	public void update() {
		if (StoresManager.getInstance().getStoreList() != null
				&& StoresManager.getInstance().getStoreList().getStores().size() > 0) {
			progress.setVisibility(View.GONE);
			final AllStoresAdapter adapter = new AllStoresAdapter(StoresManager.getInstance().getStoreList());
			allStoresListView.setAdapter(adapter);
			// The SideBar is given the list view it scrolls.
			indexBar.setListView(allStoresListView);
			allStoresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap opens the tapped store through StoresActivity.sendIntent, skipping a
					// null entry.
					if (adapter.getItem(position) != null) {
						StoresActivity.sendIntent(adapter.getItem(position), getActivity());
					}
				}
			});
		}
	}
}
