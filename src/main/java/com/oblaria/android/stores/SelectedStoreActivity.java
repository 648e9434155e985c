/*
 * Shows one store's details in tabbed pages alongside a map. onCreate builds the pager and tabs,
 * reads an optional store id and loads the platform's map. When the map is ready, mapReady either
 * starts StoresManager with this activity as its StoresInterface, and handleResponse later selects
 * the store with that id, or uses the store StoresManager already has selected. setupStores then
 * requests extra details, pins the store, records analytics and rebuilds the pages.
 * StoresManager's selected store is shared state: it is cleared on pause and destroy and restored
 * from the store field on resume.
 */
package com.oblaria.android.stores;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.geo.mapsv2.AmazonMap;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.stores.adapters.SelectedStorePagerAdapter;
import com.oblaria.android.stores.model.Store;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.Transformer;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class SelectedStoreActivity extends MCActivity implements Response.ErrorListener, Response.Listener<Store>, StoresInterface {

	private Store store;
	/**
	 * Assigned in the map-ready callback just before mapReady runs, so setupStores, which calls
	 * addMarker on it, must not run before the map is ready.
	 */
	StoreDetailsMapDelegate mapDelegate;
	private String storeId;

	private ViewPager viewPager;
	private SelectedStorePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_store);

		viewPager = (ViewPager) findViewById(R.id.vpSelectedStorePages);
		pagerAdapter = new SelectedStorePagerAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageTransformer(true, new Transformer());
		viewPager.addOnPageChangeListener(pagerAdapter);
		// Called by hand because adding a page-change listener does not report the page already
		// showing.
		pagerAdapter.onPageSelected(0);

		TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.titles);
		tabPageIndicator.setViewPager(viewPager);

		// Without this extra, storeId stays null and mapReady falls back to whatever StoresManager
		// already has selected.
		if(getIntent().hasExtra("com.oblaria.android.EXTRA_SELECTED_STORE")){
			storeId = getIntent().getStringExtra("com.oblaria.android.EXTRA_SELECTED_STORE");
		}

        // The platform value "amazon" picks the Amazon map SDK; any other value, including null,
        // picks Google.
        if ("amazon".equals(Identity.getPlatform())) {
            new MapLoadTask.AmazonMapLoadTask(getSupportFragmentManager(), new MapLoadTask.MapReadyCallback<AmazonMap>() {
                @Override
                public void onMapReady(AmazonMap amazonMap) {
                    mapDelegate = new StoreDetailsMapDelegate.AmazonStoreDetailsMapDelegate(amazonMap);
                    SelectedStoreActivity.this.mapReady();
                }
            }).execute();
        } else {
            new MapLoadTask.GoogleMapLoadTask(getSupportFragmentManager(), new MapLoadTask.MapReadyCallback<GoogleMap>() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mapDelegate = new StoreDetailsMapDelegate.GoogleStoreDetailsMapDelegate(googleMap);
                    SelectedStoreActivity.this.mapReady();
                }
            }).execute();
        }
	}

	public void mapReady(){
		if(!TextUtils.isEmpty(storeId)){
			StoresManager.getInstance().init(this);
		} else {
			setupStores();
		}
	}

	/**
	 * The result comes back through onResponse or onErrorResponse on this activity, and the
	 * request is tagged "SELECTED_STORE".
	 */
	private void getStoreExtraDetails( String url ){
		NNRequest.init( Store.class ).url( url ).listener( this ).errorListener(this).tag("SELECTED_STORE").go();
	}

	/**
	 * Does nothing when StoresManager has no selected store.
	 */
	private void setupStores(){
		store = StoresManager.getInstance().getSelectedStore();
		if (store != null){
			CrashlyticsTrail.dropBreadCrumb("SelectedStores", "Viewing store", store.getStoreId());
			// The configured template's {STOREID} placeholder is replaced by the id, so a template
			// with {STOREID} and store id 123 requests the same text with 123 in its place.
			getStoreExtraDetails(SettingsManager.getInstance().getUrl("StoreDetailsJSONURL").replace("{STOREID}", store.getStoreId()));
			mapDelegate.addMarker(store);
			HashMap<String, String> morelyticsStore = new HashMap<>();
			morelyticsStore.put("storeId", store.getStoreId());
			morelyticsStore.put("storeName", store.getName());
			Morelytics.trackEntry(getClass().getSimpleName(), morelyticsStore);
			// A fresh adapter makes the pager build its pages again now that a store is selected.
			pagerAdapter = new SelectedStorePagerAdapter(this.getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Only logged; the pages keep showing the basic store data.
		Log.e("SELECTED_STORE", volleyError.toString());
	}

	@Override
	public void onResponse( Store store ) {
		// this method is called if the http response is of a 2xx series.

		if( store != null ) {
			// The detailed store replaces the selection and the store field, so onResume restores
			// the detailed one.
			this.store = store;
			StoresManager.getInstance().setSelectedStore( store );
			pagerAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void handleResponse(StoresResponse response) {
		// NO_LOCATION still delivers a store list, so the lookup runs for it too. The loop does
		// not stop at a match, so if ids repeat, the last matching store becomes the selection.
		if(response == StoresResponse.COMPLETE || response == StoresResponse.NO_LOCATION){
			for( Store store : StoresManager.getInstance().getStoreList().getStores()){
				if( store.getStoreId().equals(storeId)){
					StoresManager.getInstance().setSelectedStore(store);
				}
			}
			if(StoresManager.getInstance().getSelectedStore() != null) {
				setupStores();
				if (response == StoresResponse.NO_LOCATION)
					Toast.makeText(this, "No location found", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "No stores data", Toast.LENGTH_SHORT).show();
			}
		}
		else if(response == StoresResponse.NO_STORES){
			Toast.makeText(this, "No stores data", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the shared selection while the screen is hidden; onResume puts the store field
		// back, and that field is set only once setupStores or onResponse has run.
		StoresManager.getInstance().setSelectedStore(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StoresManager.getInstance().setSelectedStore(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (store != null) {
			StoresManager.getInstance().setSelectedStore(store);
		}
	}
}
