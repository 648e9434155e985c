package com.oblaria.android.stores.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblaria.android.R;
import com.oblaria.android.stores.MapDelegate;
import com.oblaria.android.stores.MapLoadTask;
import com.cyrolor.framework.nnbase.Identity;

/**
 * Stores map fragment
 * 
 */
public class MapFragment extends Fragment {
	/**
	 * Kept across onCreateView calls so a later call can reuse the existing map view.
	 */
	private View rootView;
	MapDelegate mapDelegate;
	View progress;

	/**
	 * This method inflates the map layout and returns it so that it is ready to show on the screen.
	 * @param inflater  used to inflate the view
	 * @param container the parent view
	 * @param savedInstanceState the previously saved state
	 * @return the inflated map view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If a view was inflated before, detach it from its old parent
		if (rootView != null) {
			// A view that still has a parent cannot be added to another one, so it is detached
			// first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// If inflation fails, the previous view is returned, which is null on the first call.
		try {
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.stores_map_fragment, container, false);
		} catch (InflateException e) {
			// keep the previous view, if any
			Log.e("MAP_FRAGMENT", "Map inflate error", e);
		}
		return rootView;
	}

	/**
	 * This method is called once the fragment is included in the view hierarchy.
	 * @param view               the fragment layout view
	 * @param savedInstanceState the previously saved state
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// "amazon" platforms load an Amazon map; all others load a Google map. Both load
		// asynchronously and hide the spinner when ready.
		super.onViewCreated(view, savedInstanceState);

		progress = view.findViewById(R.id.progress);

		// check platform
		if ("amazon".equals(Identity.getPlatform())) {
			// load the map asynchronously and set up the delegate once it is ready
			MapLoadTask.AmazonMapLoadTask amazonTask = new MapLoadTask.AmazonMapLoadTask(getChildFragmentManager(), new MapLoadTask.MapReadyCallback<com.amazon.geo.mapsv2.AmazonMap>() {
				@Override
				public void onMapReady(com.amazon.geo.mapsv2.AmazonMap map) {
					// The delegate exists only from this point, so the update just after it is the
					// first one that does anything.
					mapDelegate = new MapDelegate.AmazonMapDelegate(getActivity(), map);
					progress.setVisibility(View.GONE);
					update();
				}
			});

			amazonTask.execute();
		} else {
			MapLoadTask.GoogleMapLoadTask googleTask = new MapLoadTask.GoogleMapLoadTask(getChildFragmentManager(), new MapLoadTask.MapReadyCallback<com.google.android.gms.maps.GoogleMap>() {
				@Override
				public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
					// The delegate exists only from this point, so the update just after it is the
					// first one that does anything.
					mapDelegate = new MapDelegate.GoogleMapDelegate(getActivity(), map);
					progress.setVisibility(View.GONE);
					update();
				}
			});

			googleTask.execute();
		}
	}

	/**
	 * Refreshes the map through its delegate, once the map is loaded
	 */
	public void update() {
		// The pager may call this before the map has loaded. It is then a no-op.
		if (mapDelegate != null) {
			mapDelegate.update();
		}
	}
}
